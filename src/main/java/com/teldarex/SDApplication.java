/*
 * Application class that applies the saved locale through LocaleHelper to its base context,
 * reapplies it after configuration changes, and keeps a static reference to itself for
 * getInstance().
 */
package com.teldarex;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import lib.locale.util.LocaleHelper;

public class SDApplication extends Application {
    private static SDApplication mInstance;

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.onAttach(context));
        // Set during attachBaseContext, so getInstance() returns null before the application has
        // attached.
        mInstance = this;
        LocaleHelper.init(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LocaleHelper.onAttach(this);
    }

    public static SDApplication getInstance() {
        return mInstance;
    }
}
