/*
 * Runs BaseActivity's onCreate, then fills the whole content area with a LocationFragment through
 * the platform fragment manager.
 */
package com.teldarex.activity;

import android.os.Bundle;

import com.teldarex.fragment.LocationFragment;

/**
 * Shows the scanner settings of LocationFragment.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new LocationFragment()).commit();
    }
}
