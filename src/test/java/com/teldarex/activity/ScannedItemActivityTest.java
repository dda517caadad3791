/*
 * Tests the scan history screen. Its scan button starts zxing-embedded's CaptureActivity with
 * extras taken from the settings, and results come back through receiveResult. Each OK result
 * becomes a row shown as "id / format / text", and the rows are still there in a new instance of
 * the screen. A vCard marked VERSION:3.0 is cut down to its N and TEL lines; other text stays as
 * scanned. Ticking the settings rows turns the beep off and selects camera 1 in the next scan
 * request.
 */
package com.teldarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.teldarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScannedItemActivityTest {

    /**
     * Returns the request intent because receiveResult needs it to route a result back to the
     * activity.
     */
    private static Intent clickScan(Activity activity) {
        activity.findViewById(R.id.btn_scan).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Fills the same RESULT and RESULT_FORMAT extras CaptureActivity returns. Idling runs the
     * posted list update.
     */
    private static void scanResult(Activity activity, Intent request, String contents, String format) {
        Intent data = new Intent();
        data.putExtra(Intents.Scan.RESULT, contents);
        data.putExtra(Intents.Scan.RESULT_FORMAT, format);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so pending adapter changes are laid out. Only laid-out children are read.
     */
    private static List<String> rows(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.textView_Id)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.textViewType)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.textViewCode)).getText());
        }
        return rows;
    }

    @Test
    public void scansAreListedAndKept() {
        Activity activity = Robolectric.setupActivity(ScannedItemActivity.class);
        assertTrue(rows(activity).isEmpty());

        Intent request = clickScan(activity);
        // default settings: beep on, default (back) camera
        assertTrue(request.getBooleanExtra(Intents.Scan.BEEP_ENABLED, false));
        assertFalse(request.hasExtra(Intents.Scan.CAMERA_ID));
        // BEGIN without "3.0" is shown as it is
        scanResult(activity, request, "BEGIN:VEVENT\nSUMMARY:Standup\nEND:VEVENT", "QR_CODE");
        assertEquals(List.of("1 / QR_CODE / BEGIN:VEVENT\nSUMMARY:Standup\nEND:VEVENT"), rows(activity));

        scanResult(activity, clickScan(activity),
                "BEGIN:VCARD\nVERSION:3.0\nN:Doe;Jane\nTEL:+1 330 555 0199\nEND:VCARD", "QR_CODE");
        List<String> expected = List.of("1 / QR_CODE / BEGIN:VEVENT\nSUMMARY:Standup\nEND:VEVENT",
                "2 / QR_CODE / N:Doe;Jane\nTEL:+1 330 555 0199");
        assertEquals(expected, rows(activity));

        // a cancelled scan returns no contents
        shadowOf(activity).receiveResult(clickScan(activity), Activity.RESULT_CANCELED, new Intent());
        assertEquals(expected, rows(activity));

        activity.finish();
        // A new instance shows the same two rows, so they are stored beyond the finished activity.
        assertEquals(expected, rows(Robolectric.setupActivity(ScannedItemActivity.class)));
    }

    @Test
    public void settingsChangeTheScanRequest() {
        Activity settings = Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen places its PreferenceFragment in android.R.id.content.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // rows in xml/settings order: beep, frontCamera
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);

        Intent request = clickScan(Robolectric.setupActivity(ScannedItemActivity.class));
        // The default of true guards the check: the extra must be present and false.
        assertFalse(request.getBooleanExtra(Intents.Scan.BEEP_ENABLED, true));
        // The front camera is sent as CAMERA_ID 1.
        assertEquals(1, request.getIntExtra(Intents.Scan.CAMERA_ID, -1));
    }
}
