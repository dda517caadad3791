package com.teldarex;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import lib.locale.util.LocaleHelper;

public class SDApplication extends Application {
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.onAttach(context));
        LocaleHelper.init(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Runs after super, so it sees the configuration the system has just applied.
        LocaleHelper.onAttach(this);
    }
}
