/*
 * Tests the other-features grid: twelve tiles in a fixed order, tiles that open their screen at
 * once, and tiles that first request permissions with a request code. Those tiles open their
 * screen only from onRequestPermissionsResult, and only when every result is granted. The helpers
 * find a tile by its label by binding each adapter position into a new view holder and clicking
 * that holder's view. Started intents are read back one at a time, as a class name or as the
 * permission-request action.
 */
package com.teldarex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherFeaturesActivityTest {
    /**
     * This is what nextStarted returns for a permission request, so asserting it shows that a tile
     * asked for permissions instead of opening a screen.
     */
    private static final String ASK = PackageManager.ACTION_REQUEST_PERMISSIONS;
    private OtherFeaturesActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        // Builds a new activity and grid. The microphone check calls it again partway through to
        // start over.
        activity = Robolectric.buildActivity(OtherFeaturesActivity.class).setup().get();
        grid = activity.findViewById(R.id.recyclerView);
    }

    private RecyclerView.ViewHolder tile(int position) {
        // View type 0 is used for every position. Each call creates and binds a new holder, so
        // label and tap always see freshly bound views.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private String label(int position) {
        return ((TextView) tile(position).itemView.findViewById(R.id.txt_feature)).getText().toString();
    }

    /**
     * Compares labels position by position with the resolved string. A missing label fails with an
     * AssertionError naming it, not with a silent no-op.
     */
    private void tap(int labelRes) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (label(i).equals(activity.getString(labelRes))) {
                tile(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + activity.getString(labelRes));
    }

    /**
     * Robolectric removes the intent it returns, so repeated calls step through the starts and
     * give null once none remain.
     */
    private String nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // A permission request is started as an intent with an action only
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /**
     * Replaces the active subscription list that the network tile checks when it is tapped.
     */
    private static void setCarriers(List<SubscriptionInfo> list) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(list);
    }

    @Test
    public void twelveTilesInOrderAndDirectTilesOpenTheirScreens() {
        int[] labels = {R.string.generate_bar_code, R.string.scan_bar_code, R.string.network, R.string.hidden_camera,
                R.string.detect_radiation, R.string.detect_noise, R.string.microphone_blocker, R.string.block_camera,
                R.string.data_speed, R.string.phone_config, R.string.about_app, R.string.settings};
        assertEquals(12, grid.getAdapter().getItemCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(activity.getString(labels[i]), label(i));
        }
        // These two tiles open their screens without any permission request.
        tap(R.string.data_speed);
        assertEquals(DataSpeedActivity.class.getName(), nextStarted());
        tap(R.string.settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted());
    }

    @Test
    public void noiseAsksWithCode5AndOpensOnceAllThreeAreGranted() {
        tap(R.string.detect_noise);
        assertEquals(ASK, nextStarted());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO"}, request.requestedPermissions);
        // One denied result (-1) among three grants starts nothing. Only all three set to 0 opens
        // the noise screen.
        activity.onRequestPermissionsResult(5, request.requestedPermissions, new int[]{0, 0, -1});
        assertNull(nextStarted());
        activity.onRequestPermissionsResult(5, request.requestedPermissions, new int[]{0, 0, 0});
        assertEquals(NoiseDetectionActivity.class.getName(), nextStarted());
    }

    @Test
    public void networkOpensMobileNetworkWithACarrierAndToastsWithout() {
        tap(R.string.network);
        assertEquals(ASK, nextStarted());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        assertEquals("android.permission.READ_PHONE_STATE", request.requestedPermissions[0]);

        // Granting all three lets the later tap skip the request. The single carrier has only an
        // id and a name.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        setCarriers(Collections.singletonList(
                SubscriptionInfoBuilder.newBuilder().setId(1).setCarrierName("Carrier").buildSubscriptionInfo()));
        // With one active carrier, the granted result leads straight to the network screen.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{0, 0, 0});
        assertEquals(MobileNetworkActivity.class.getName(), nextStarted());

        // Each check lists only the carriers active now
        setCarriers(Collections.<SubscriptionInfo>emptyList());
        // Permissions are already held, so this tap goes straight to the carrier check. The empty
        // list gives the no_cellular_network toast and no start.
        tap(R.string.network);
        assertNull(nextStarted());
        assertEquals(activity.getString(R.string.no_cellular_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneConfigAndMicrophoneTilesAskWithTheCodesTheirResultsHandle() {
        tap(R.string.phone_config);
        assertEquals(ASK, nextStarted());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(6, request.requestCode);
        assertEquals("android.permission.READ_PHONE_STATE", request.requestedPermissions[0]);
        // Phone config needs only the first result granted to open MainActivity.
        activity.onRequestPermissionsResult(6, request.requestedPermissions, new int[]{0});
        assertEquals(MainActivity.class.getName(), nextStarted());

        // A screen asks for one set of permissions at a time
        setUp();
        tap(R.string.microphone_blocker);
        assertEquals(ASK, nextStarted());
        request = shadowOf(activity).getLastRequestedPermission();
        // The microphone blocker uses code 16 and asks for three permissions, RECORD_AUDIO among
        // them.
        assertEquals(16, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.RECORD_AUDIO"));
        activity.onRequestPermissionsResult(16, request.requestedPermissions, new int[]{0, 0, 0});
        assertEquals(BlockMicrophoneActivity.class.getName(), nextStarted());
    }
}
