package com.teldarex.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the home screen and finishes, so back from the home leaves the app.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this.context, NewHomeActivity.class));
        finish();
    }
}
