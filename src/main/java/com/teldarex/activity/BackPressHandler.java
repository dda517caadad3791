package com.teldarex.activity;

/**
 * Called by BaseActivity.onBackPressed before it finishes; it has nothing to do.
 */
public class BackPressHandler {
    public static void handle() {
    }
}
