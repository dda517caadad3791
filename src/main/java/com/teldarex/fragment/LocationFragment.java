/*
 * Shows a preference screen built from the settings XML resource, through the framework
 * PreferenceFragment.
 */
package com.teldarex.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.teldarex.R;

public class LocationFragment extends PreferenceFragment {
    private static final String beep = "beep";
    private static final String frontCamera = "frontCamera";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
