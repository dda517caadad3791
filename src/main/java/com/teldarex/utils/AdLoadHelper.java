package com.teldarex.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.teldarex.R;

/**
 * Loads a screen's AdMob interstitial and shows it once it has loaded.
 */
public class AdLoadHelper {

    private Context mContext;
    private Activity mActivity;
    private InterstitialAd mInterstitialAd;

    public AdLoadHelper(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    public void loadInterestialAd() {
        mInterstitialAd = new InterstitialAd(mActivity);
        mInterstitialAd.setAdUnitId(mContext.getString(R.string.admob_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing when no ad was requested or it has not loaded yet.
     */
    public void showAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
