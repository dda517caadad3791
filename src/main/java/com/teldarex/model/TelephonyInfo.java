/*
 * Builds a snapshot of two SIM slots each time getInstance runs. It reads each slot's device id
 * and SIM state through helpers that pick a TelephonyManager call by API level, and records
 * whether the phone reports more than one slot. The getters return that snapshot, and nothing
 * refreshes it.
 */
package com.teldarex.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Per SIM slot: the device id and whether the SIM is ready, read from TelephonyManager when
 * getInstance is called. A slot whose id can't be read (none, or not permitted) gives "".
 */
public class TelephonyInfo {

    private String imsiSIM1;
    private String imsiSIM2;
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;
    private boolean isDualSIM;

    private TelephonyInfo() {
    }

    public static TelephonyInfo getInstance(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyInfo telephonyInfo = new TelephonyInfo();
        telephonyInfo.imsiSIM1 = getDeviceIdBySlot(telephonyManager, 0);
        telephonyInfo.imsiSIM2 = getDeviceIdBySlot(telephonyManager, 1);
        // A slot counts as ready only for SIM_STATE_READY; absent, locked or unknown states give
        // false.
        telephonyInfo.isSIM1Ready = getSimStateBySlot(telephonyManager, 0) == TelephonyManager.SIM_STATE_READY;
        telephonyInfo.isSIM2Ready = getSimStateBySlot(telephonyManager, 1) == TelephonyManager.SIM_STATE_READY;
        // Below API 23 this is false, since getPhoneCount only exists from 23.
        telephonyInfo.isDualSIM = Build.VERSION.SDK_INT >= 23 && telephonyManager.getPhoneCount() > 1;
        return telephonyInfo;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getDeviceIdBySlot(TelephonyManager telephonyManager, int slot) {
        String deviceId = null;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                deviceId = telephonyManager.getImei(slot);
            } else if (Build.VERSION.SDK_INT >= 23) {
                deviceId = telephonyManager.getDeviceId(slot);
            } else if (slot == 0) {
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            // From Android 10 only privileged apps may read it.
            e.printStackTrace();
        }
        // Null from the platform, an unread slot or a caught exception all become the empty
        // string, so the id getters never return null.
        return deviceId == null ? "" : deviceId;
    }

    private static int getSimStateBySlot(TelephonyManager telephonyManager, int slot) {
        if (Build.VERSION.SDK_INT >= 26) {
            return telephonyManager.getSimState(slot);
        }
        // Below API 26 slot 1 reports SIM_STATE_UNKNOWN, so isSIM2Ready is false there.
        return slot == 0 ? telephonyManager.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public String getImsiSIM1() {
        return imsiSIM1;
    }

    public String getImsiSIM2() {
        return imsiSIM2;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    public boolean isDualSIM() {
        return isDualSIM;
    }
}
