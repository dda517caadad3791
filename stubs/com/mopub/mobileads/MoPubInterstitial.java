/*
 * Stand-in for MoPub's interstitial (see README). A load never completes, so no ad is ever ready.
 */
package com.mopub.mobileads;

import android.app.Activity;

/**
 * load fetches nothing and never calls the listener, so isReady and show always return false.
 */
public class MoPubInterstitial {

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
    }

    public void load() {
    }

    public boolean isReady() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
