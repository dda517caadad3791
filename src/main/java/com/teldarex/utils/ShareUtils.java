/*
 * Sends a text to one app through an ACTION_SEND intent, first asking the package manager whether
 * that app is installed and showing a toast instead when it is not.
 */
package com.teldarex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.teldarex.R;

/**
 * Sends a text to one app's share screen, or says that the app is not installed.
 */
public class ShareUtils {

    public static void shareAppOnFacebook(Context context, String text) {
        shareWithPackage(context, text, "com.facebook.katana", R.string.facebook_not_installed);
    }

    public static void shareAppOnWhatsApp(Context context, String text) {
        shareWithPackage(context, text, "com.whatsapp", R.string.whatsapp_not_installed);
    }

    private static void shareWithPackage(Context context, String text, String packageName, int notInstalledRes) {
        try {
            // Called only for its exception: NameNotFoundException means the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, context.getString(notInstalledRes), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Naming the package sends the text straight to that app with no chooser.
        intent.setPackage(packageName);
        context.startActivity(intent);
    }
}
