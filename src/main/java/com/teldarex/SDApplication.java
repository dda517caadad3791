package com.teldarex;

import android.content.Context;
import android.content.res.Configuration;

import b.q.a_2;
import b.q.b_2;

public class SDApplication extends b_2 {
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(a_2.a_3.d(context));
        a_2.e(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Runs after super, so it sees the configuration the system has just applied.
        a_2.a_3.d(this);
    }
}
