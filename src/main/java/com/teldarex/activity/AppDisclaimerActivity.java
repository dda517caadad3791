/*
 * Runs BaseActivity's onCreate, then shows the activity_app_disclaimer layout with no further
 * logic.
 */
package com.teldarex.activity;

import android.os.Bundle;

import com.teldarex.R;

/**
 * Shows the disclaimer text.
 */
public class AppDisclaimerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_disclaimer);
    }
}
