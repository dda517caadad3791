/*
 * Looks up the default shared preferences once at construction and exposes them in a public field
 * for callers to read and edit.
 */
package com.teldarex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds the app's default shared preferences.
 */
public class PreferenceHelper {
    public SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
