/*
 * Robolectric tests of the camera-blocking screen, which disables the camera through an active
 * device admin. The helpers read the status text and icons, check that the next started intent
 * asks to add CameraBlockActivity.DevicePolicyReceiver as admin, and fetch the latest dialog after
 * draining the main looper. The tests cover granting and removing the admin, cancelling the
 * explanation or the admin request, following admin changes on resume, and listing apps that
 * request the camera.
 */
package com.teldarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.teldarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraBlockActivityTest {

    private static String status(Activity a) {
        return ((TextView) a.findViewById(R.id.txt_camera_status)).getText().toString();
    }

    private static void assertBlocked(Activity a, boolean blocked) {
        // The text and icons must agree, with exactly one icon visible and the block icon shown
        // only when blocked.
        assertEquals(a.getString(blocked ? R.string.camera_blocked : R.string.camera_unblocked), status(a));
        assertEquals(blocked, a.findViewById(R.id.img_block).getVisibility() == View.VISIBLE);
        assertEquals(!blocked, a.findViewById(R.id.img_unblock).getVisibility() == View.VISIBLE);
    }

    private static Intent adminRequest(Activity a) {
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        // The request must name this receiver, and receiveResult later answers this same intent.
        assertEquals(new ComponentName(a, CameraBlockActivity.DevicePolicyReceiver.class),
                request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        return request;
    }

    private static AlertDialog latestDialog() {
        // Dialogs may be shown through posted work, so the looper is drained before asking for the
        // latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        // the dialog's buttons act through a posted message
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blockAfterExplanationThenUnblock() {
        Activity a = Robolectric.setupActivity(CameraBlockActivity.class);
        DevicePolicyManager dpm = (DevicePolicyManager) a.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(a, CameraBlockActivity.DevicePolicyReceiver.class);
        assertBlocked(a, false);

        a.findViewById(R.id.img_unblock).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(a.getString(R.string.dialog_info),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent request = adminRequest(a);

        // the system screen activates the admin and answers OK
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
        // On RESULT_OK the screen must have disabled the camera through the now-active admin.
        assertTrue(dpm.getCameraDisabled(admin));
        assertBlocked(a, true);

        a.findViewById(R.id.img_block).performClick();
        // Tapping the block icon must remove the admin and return the screen to unblocked.
        assertFalse(dpm.isAdminActive(admin));
        assertBlocked(a, false);
    }

    @Test
    public void cancelAndRefusalLeaveCameraUnblocked() {
        Activity a = Robolectric.setupActivity(CameraBlockActivity.class);
        a.findViewById(R.id.img_unblock).performClick();
        // The negative button only closes the explanation, so no admin request follows.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertBlocked(a, false);

        // a later visit goes straight to the request, without the explanation
        Activity again = Robolectric.setupActivity(CameraBlockActivity.class);
        // Keeps the last dialog shown; if the new screen showed the explanation again,
        // latestDialog below would return a different one.
        Dialog explanation = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.img_unblock).performClick();
        assertEquals(explanation, latestDialog());
        Intent request = adminRequest(again);
        // While the request is pending the screen already shows blocked, and a cancelled result
        // must switch it back.
        assertBlocked(again, true);
        shadowOf(again).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertBlocked(again, false);
    }

    @Test
    public void resumeFollowsAdminState() {
        ActivityController<CameraBlockActivity> controller = Robolectric.buildActivity(CameraBlockActivity.class).setup();
        CameraBlockActivity a = controller.get();
        DevicePolicyManager dpm = (DevicePolicyManager) a.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(a, CameraBlockActivity.DevicePolicyReceiver.class);

        shadowOf(dpm).setActiveAdmin(admin);
        // Admin changes made outside the screen are picked up on resume, so each pause and resume
        // must refresh the status.
        controller.pause().resume();
        assertBlocked(a, true);

        dpm.removeActiveAdmin(admin);
        controller.pause().resume();
        assertBlocked(a, false);
    }

    /**
     * Installs a fake package with a label and requested permissions into the shadow package
     * manager, and the label is the name that list items show.
     */
    private static void install(String pkg, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void appsButtonListsCameraApps() {
        install("org.example.cam", "Cam App", "android.permission.INTERNET", "android.permission.CAMERA");
        install("org.example.net", "Net App", "android.permission.INTERNET");
        // With no permissions passed, requestedPermissions is an empty array, so the scan must
        // handle apps that request nothing.
        install("org.example.none", "Plain App");
        Activity a = Robolectric.setupActivity(CameraBlockActivity.class);

        a.findViewById(R.id.btn_apps).performClick();
        AlertDialog dialog = latestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are read through toString, so the adapter's items are expected to render as
            // app labels.
            names.add(items.getItem(i).toString());
        }
        // Sorted so that the dialog's item order does not affect the comparison.
        Collections.sort(names);
        // this app requests the camera too
        assertEquals(List.of("Cam App", a.getString(R.string.app_name)), names);
    }
}
