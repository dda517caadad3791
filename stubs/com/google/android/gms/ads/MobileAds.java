/*
 * Stand-in for AdMob's SDK entry point (AdMob is not served; see README).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
