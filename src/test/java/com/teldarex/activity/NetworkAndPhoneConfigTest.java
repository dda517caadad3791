/*
 * Drives the home screen's Network and Phone Config tiles under Robolectric, with telephony,
 * memory and storage faked through shadows: active subscriptions on SubscriptionManager, phone
 * count, IMEIs and SIM states on TelephonyManager, memory info on ActivityManager and block counts
 * on StatFs. The helpers build SubscriptionInfo values, install them and work the carrier picker
 * dialog. Each test taps a tile, takes the intent it started and builds the target activity from
 * that intent to check its text. READ_PHONE_STATE has to be granted before a tap, or the tile
 * requests the permission and shows no dialog.
 */
package com.teldarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.teldarex.HomeTest.home;
import static com.teldarex.HomeTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.teldarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

/**
 * The home's Network and Phone Config tiles with telephony set up through the shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-420dpi")
public class NetworkAndPhoneConfigTest {

    /**
     * Every shadow in this class is set up on system services fetched from this application
     * context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The subscription id is slot + 1, so slot 0 gets id 1. The roaming int reaches the screen as
     * is, for example "Data roaming: 1".
     */
    private static SubscriptionInfo sim(int slot, String carrier, String mcc, String mnc, String iso,
                                        String number, int roaming) {
        return SubscriptionInfoBuilder.newBuilder().setId(slot + 1).setSimSlotIndex(slot)
                .setCarrierName(carrier).setMcc(mcc).setMnc(mnc).setCountryIso(iso)
                .setNumber(number).setDataRoaming(roaming).buildSubscriptionInfo();
    }

    /**
     * Replaces the whole active list. Called with no arguments it leaves no subscription, which
     * the no-carrier case uses.
     */
    private void subscriptions(SubscriptionInfo... infos) {
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(infos);
    }

    /**
     * The two SIMs differ in carrier, MCC/MNC, country, number and roaming (only slot 1 roams), so
     * every per-slot assertion can tell them apart.
     */
    private void twoSims() {
        subscriptions(sim(0, "Alpha Tel", "404", "45", "in", "+911111", 0),
                sim(1, "Beta Mobile", "310", "260", "us", "+15550002", 1));
    }

    /**
     * Fails unless a dialog is currently showing. The cast to the appcompat AlertDialog gives
     * access to getListView and getButton.
     */
    private AlertDialog networkDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Checks the row first, then presses the positive button, as the tests expect the button to
     * act on the checked row. Idling the main looper runs the posted work, so a started intent or
     * a toast is recorded before anyone asserts.
     */
    private static void pick(AlertDialog dialog, int row) {
        ListView list = dialog.getListView();
        list.performItemClick(null, row, row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkTileListsCarriersAndOpensTheChosenOne() {
        // Granting up front makes the tap show the carrier dialog instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        twoSims();
        NewHomeActivity activity = home();
        tap(activity, R.string.network);

        AlertDialog dialog = networkDialog();
        assertEquals("Available Network(s)",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ListView list = dialog.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // The list shows carrier names upper-cased: "Alpha Tel" becomes "ALPHA TEL".
        assertEquals("ALPHA TEL", list.getAdapter().getItem(0).toString());
        assertEquals("BETA MOBILE", list.getAdapter().getItem(1).toString());

        // Row 1 is the second SIM, so the intent carries index 1 and that SIM's upper-cased
        // carrier name.
        pick(dialog, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobileNetworkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index", -1));
        assertEquals("BETA MOBILE", intent.getStringExtra("carrierName"));

        // The screen is built from the same intent the tile started. Its country shows as "US"
        // from the ISO value "us", also upper-cased.
        MobileNetworkActivity network = Robolectric.buildActivity(MobileNetworkActivity.class, intent).setup().get();
        assertEquals("Carrier: BETA MOBILE", text(network, R.id.txt_carrier_name));
        assertEquals("MCC: 310", text(network, R.id.txt_mcc));
        assertEquals("MNC: 260", text(network, R.id.txt_mnc));
        assertEquals("Country: US", text(network, R.id.txt_country_iso));
        assertEquals("Data roaming: 1", text(network, R.id.txt_data_roaming));
        assertEquals("Mobile number: +15550002", text(network, R.id.txt_mobile_no));

        // The first SIM shows its own details, not the last one's
        tap(activity, R.string.network);
        pick(networkDialog(), 0);
        // getNextStartedActivity takes each intent off the queue, and the earlier one is already
        // gone, so this one comes from the row 0 pick.
        network = Robolectric.buildActivity(MobileNetworkActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Carrier: ALPHA TEL", text(network, R.id.txt_carrier_name));
        assertEquals("MCC: 404", text(network, R.id.txt_mcc));
        assertEquals("Country: IN", text(network, R.id.txt_country_iso));
        assertEquals("Mobile number: +911111", text(network, R.id.txt_mobile_no));
    }

    @Test
    public void networkTileAsksForPermissionAndToastsWithoutUsableCarrier() {
        // Without the permission: asked with code 2, nothing shown until granted.
        twoSims();
        NewHomeActivity activity = home();
        tap(activity, R.string.network);
        // With the permission missing, the tap records a request with code 2 and no dialog
        // appears.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());
        // The permission request is itself queued as a started intent. Clearing the queue means
        // the null check at the end only sees what the later taps start.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The result is delivered by hand with 0 (PERMISSION_GRANTED) after the real grant. The
        // activity then lists both carriers, as the next line checks.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, networkDialog().getListView().getAdapter().getCount());

        // No subscription at all.
        subscriptions();
        // The permission is held now, so the empty subscription list gives the plural toast and no
        // dialog.
        tap(activity, R.string.network);
        assertEquals("Cellular network(s) not available in phone", ShadowToast.getTextOfLatestToast());

        // A "No service" carrier gives a toast instead of the network screen.
        subscriptions(sim(0, "No service", "404", "45", "in", "", 0));
        tap(activity, R.string.network);
        // The "No service" carrier still appears in the list. Picking it gives the singular toast
        // and starts nothing.
        pick(networkDialog(), 0);
        assertEquals("Cellular network not available in phone", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void phoneConfigTileShowsDeviceSimsAndMemory() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        twoSims();
        TelephonyManager telephonyManager = app.getSystemService(TelephonyManager.class);
        // Two slots with distinct IMEIs. Slot 0 is READY and slot 1 is ABSENT, which the screen
        // shows as "Sim Working: YES" and "NO".
        shadowOf(telephonyManager).setPhoneCount(2);
        shadowOf(telephonyManager).setImei(0, "358240051111110");
        shadowOf(telephonyManager).setImei(1, "358240051111128");
        shadowOf(telephonyManager).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(telephonyManager).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 4096 MiB total and 1000 MiB available, so used is 4096 − 1000 = 3096 MiB, expected as
        // "3.096 GB".
        memoryInfo.totalMem = 4096L * 1048576L;
        memoryInfo.availMem = 1000L * 1048576L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);
        // 1,000,000 blocks × 4096 bytes = 4,096,000,000 bytes, or 3906.25 MiB, expected as "3.906
        // GB". The 250,000 free blocks are 976.5625 MiB ("976 MB"), and the 750,000 used blocks
        // are about 2929.7 MiB ("2.929 GB").
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 250000, 250000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 2,000,000 blocks are 7812.5 MiB ("7.812 GB"). The 500,000 free blocks are 1953.125 MiB
        // ("1.953 GB"), and the used blocks are 5859.375 MiB ("5.859 GB").
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 500000, 500000);

        NewHomeActivity home = home();
        tap(home, R.string.phone_config);
        // The permission is already held, so the tile starts MainActivity directly.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling lets posted work finish before the texts and memory list are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity, MainActivity.getInstance());
        assertEquals("Model: " + android.os.Build.MODEL.toUpperCase(), text(activity, R.id.txt_device_model));
        assertEquals("Manufacturer: " + android.os.Build.MANUFACTURER.toUpperCase(),
                text(activity, R.id.txt_device_manufacturer));
        assertEquals("Country: US", text(activity, R.id.txt_device_country));
        // "YES" follows from two slots holding different IMEIs.
        assertEquals("DualSim: YES", text(activity, R.id.txt_is_dual_sim));
        assertEquals("Network operator: ALPHA TEL", text(activity, R.id.txt_sim_operator_1));
        assertEquals("Sim IMEI: 358240051111110", text(activity, R.id.txt_sim_imei_1));
        assertEquals("Sim Working: YES", text(activity, R.id.txt_sim_working_1));
        assertEquals("Sim Roaming: NO", text(activity, R.id.txt_sim_roaming_1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_sim_2).getVisibility());
        assertEquals("Network operator: BETA MOBILE", text(activity, R.id.txt_sim_operator_2));
        assertEquals("Sim IMEI: 358240051111128", text(activity, R.id.txt_sim_imei_2));
        assertEquals("Sim Working: NO", text(activity, R.id.txt_sim_working_2));
        assertEquals("Sim Roaming: YES", text(activity, R.id.txt_sim_roaming_2));

        // RAM in MB through formatRAMSize, storage in bytes through formatSize (4096-byte blocks).
        String[][] rows = {
                {"RAM Information", "3.096 GB", "1.000 MB", "4.096 GB"},
                {"Internal Memory Information", "2.929 GB", "976 MB", "3.906 GB"},
                {"External Memory Information", "5.859 GB", "1.953 GB", "7.812 GB"}};
        ListView list = activity.findViewById(R.id.list_of_memory);
        // getChildCount counts only laid-out rows, so the screen size set in @Config has to fit
        // all three.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.txt_memory_title));
            assertEquals("Used: " + rows[i][1], text(row, R.id.txt_memory_used));
            assertEquals("Free: " + rows[i][2], text(row, R.id.txt_memory_free));
            assertEquals("Total: " + rows[i][3], text(row, R.id.txt_memory_total));
        }

        // The same IMEI in both slots counts as one SIM; one subscription hides the second block.
        shadowOf(telephonyManager).setImei(1, "358240051111110");
        subscriptions(sim(0, "Alpha Tel", "404", "45", "in", "+911111", 0));
        tap(home, R.string.phone_config);
        // A fresh MainActivity from the new intent reads the changed IMEI and the single
        // subscription.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DualSim: NO", text(again, R.id.txt_is_dual_sim));
        assertEquals("Network operator: ALPHA TEL", text(again, R.id.txt_sim_operator_1));
        assertEquals(View.GONE, again.findViewById(R.id.ll_sim_2).getVisibility());
    }
}
