package com.teldarex.task;

import com.teldarex.activity.BaseActivity;

/**
 * Loads the activity's interstitial again; the activity clears it when destroyed.
 */
public class InterstitialRetryTask implements Runnable {
    public final BaseActivity activity;

    public InterstitialRetryTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.interstitialAd != null) {
            this.activity.interstitialAd.load();
        }
    }
}
