/*
 * Robolectric tests of the microphone-blocking screen: its status text and icons, the button that
 * lists apps requesting audio recording, and the interstitial made on resume. start waits for the
 * background thread started during creation, so that every assertion runs after its work. The list
 * test installs a recording app and an unrelated one, creates the screen again so that its scan
 * sees them, then builds the list screen from the intent that was started.
 */
package com.teldarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mopub.common.MoPub;
import com.teldarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BlockMicrophoneActivityTest {

    /** Starts the screen and waits for the scanner thread that onCreate starts. */
    private static ActivityController<BlockMicrophoneActivity> start() throws InterruptedException {
        // Snapshot of live threads, used to tell apart the ones created during setup.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<BlockMicrophoneActivity> controller = Robolectric.buildActivity(BlockMicrophoneActivity.class).setup();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only new threads with the default Thread-N name are joined, and named threads are
            // left alone.
            if (!before.contains(thread) && thread.getName().matches("Thread-\\d+")) {
                // Waits at most 10 seconds per thread, so a stuck thread slows the test but cannot
                // hang it.
                thread.join(10000);
            }
        }
        return controller;
    }

    @Test
    public void statusAndIconsOnApi29AndUp() throws InterruptedException {
        BlockMicrophoneActivity activity = start().get();
        assertEquals(activity.getString(R.string.android_mic_version_info), ((TextView) activity.findViewById(R.id.txt_info)).getText().toString());
        TextView status = activity.findViewById(R.id.txt_microphone_status);
        assertEquals(activity.getString(R.string.microphone_unblocked), status.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark), status.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.img_block).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_unblock).getVisibility());
    }

    @Test
    public void listButtonToastsWithoutAppsAndListsThemWithApps() throws InterruptedException {
        BlockMicrophoneActivity activity = start().get();
        activity.findViewById(R.id.btn_apps).performClick();
        // When no installed app matches, the button only toasts and starts nothing.
        assertEquals(activity.getString(R.string.no_content_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo recorder = new PackageInfo();
        recorder.packageName = "org.example.recorder";
        recorder.applicationInfo = new ApplicationInfo();
        recorder.applicationInfo.packageName = recorder.packageName;
        recorder.applicationInfo.nonLocalizedLabel = "Recorder";
        // Only this package requests RECORD_AUDIO, so exactly one row is expected below, and the
        // other package asks only for the camera.
        recorder.requestedPermissions = new String[]{"android.permission.INTERNET", "android.permission.RECORD_AUDIO"};
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.requestedPermissions = new String[]{"android.permission.CAMERA"};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(recorder);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);

        // The screen is created again so that its scan runs with both packages installed.
        activity = start().get();
        activity.findViewById(R.id.btn_apps).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());
        // This extra selects the microphone list, and the title check below confirms that.
        assertEquals("microphone", intent.getStringExtra("activity"));

        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
        assertEquals(list.getString(R.string.microphone_apps), list.getSupportActionBar().getTitle().toString());
        RecyclerView rvApps = list.findViewById(R.id.rvApps);
        assertEquals(1, rvApps.getAdapter().getItemCount());
        // Creating and binding a holder by hand reads row 0 without the list being laid out.
        RecyclerView.ViewHolder row = rvApps.getAdapter().createViewHolder(rvApps, 0);
        rvApps.getAdapter().bindViewHolder(row, 0);
        assertEquals("Recorder", ((TextView) row.itemView.findViewById(R.id.txt_app_name)).getText().toString());
    }

    @Test
    public void interstitialIsCreatedOnResumeOnceTheAdSdkIsInitialised() throws InterruptedException {
        ActivityController<BlockMicrophoneActivity> controller = start();
        // The ad SDK's initialization must have finished during setup before the resume below.
        assertTrue(MoPub.isSdkInitialized());
        // A pause and resume run onResume again now that the SDK is ready, and that run must
        // create the interstitial.
        controller.pause().resume();
        assertNotNull(controller.get().interstitialAd);
    }
}
