/*
 * Reports whether a connected active network exists, reading the connectivity service through the
 * application singleton's context so that callers pass no context.
 */
package com.teldarex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teldarex.SDApplication;

/**
 * Network state read through the application's context.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) SDApplication.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means none is up, which counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
