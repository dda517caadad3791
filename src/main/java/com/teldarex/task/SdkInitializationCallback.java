package com.teldarex.task;

import com.mopub.common.SdkInitializationListener;

/**
 * Listener for the ad SDK's initialisation; BaseActivity.onResume loads ads on a later resume, so
 * there is nothing to do here.
 */
public class SdkInitializationCallback implements SdkInitializationListener {
    public static final SdkInitializationCallback INSTANCE = new SdkInitializationCallback();

    @Override
    public void onInitializationFinished() {
    }
}
