/*
 * Robolectric tests that tap home-screen tiles by their label and check what each tap starts. home
 * sets up the activity and drains the main looper so that posted work is done, and tap finds the
 * tile among the RecyclerView's laid-out children, clicks it and drains the looper again. The
 * noise test walks the runtime-permission path: first the request, then a granted result.
 */
package com.teldarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.activity.DataSpeedActivity;
import com.teldarex.activity.NewHomeActivity;
import com.teldarex.activity.NoiseDetectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Taps on the home's tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-420dpi")
public class HomeTest {

    public static NewHomeActivity home() {
        NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        // Runs work posted during setup so that the grid's children exist before tap searches
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void tap(NewHomeActivity activity, int labelId) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        String label = activity.getString(labelId);
        // Only children the RecyclerView has laid out are searched, so a tile beyond the
        // configured screen is not found and ends in the AssertionError below.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View tile = recyclerView.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.textView)).getText().toString().equals(label)) {
                tile.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    @Test
    public void dataSpeedTileOpensDataSpeed() {
        NewHomeActivity activity = home();
        tap(activity, R.string.data_speed);
        assertEquals(DataSpeedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detectNoiseAsksForAudioPermissionsThenOpensNoiseDetection() {
        NewHomeActivity activity = home();
        tap(activity, R.string.detect_noise);
        String[] audio = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The home asks for this permission set with request code 5, and the result below is sent
        // back with that same code.
        assertEquals(5, request.requestCode);
        assertArrayEquals(audio, request.requestedPermissions);
        // The system's permission dialog starts, not the noise screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // Granting in the shadow first makes later permission checks agree with the all-granted
        // result array passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(audio);
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(5, audio, new int[]{granted, granted, granted});
        assertEquals(NoiseDetectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
