/*
 * Stand-in for MoPub's banner view (see README). It is an empty view: no ad ever loads into it.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
