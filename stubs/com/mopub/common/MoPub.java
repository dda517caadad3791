/*
 * Stand-in for the MoPub SDK (its served AARs don't resolve and it would call its ad servers; see
 * README). Initialising only records that it happened and tells the listener.
 */
package com.mopub.common;

import android.content.Context;

public class MoPub {
    private static boolean sdkInitialized = false;

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, SdkInitializationListener listener) {
        sdkInitialized = true;
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }
}
