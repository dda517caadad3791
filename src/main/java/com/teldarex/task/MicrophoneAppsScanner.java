/*
 * Walks every installed package with its requested permissions and keeps those whose list contains
 * RECORD_AUDIO. For each one it builds an AppInfo with the loaded label and icon.
 */
package com.teldarex.task;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.teldarex.activity.BaseActivity;
import com.teldarex.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs off the UI thread: collects the installed apps, this one left out, that request
 * RECORD_AUDIO, and puts the finished list in BaseActivity.detectedApps.
 */
public class MicrophoneAppsScanner implements Runnable {
    public final BaseActivity activity;

    public MicrophoneAppsScanner(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PackageManager packageManager = this.activity.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            // Packages requesting no permissions have a null array and are skipped.
            if (packageInfo.requestedPermissions == null || packageInfo.packageName.equals(this.activity.getPackageName())) {
                continue;
            }
            for (String permission : packageInfo.requestedPermissions) {
                if ("android.permission.RECORD_AUDIO".equals(permission)) {
                    apps.add(new AppInfo(packageInfo.applicationInfo.loadLabel(packageManager).toString(), packageInfo.applicationInfo.loadIcon(packageManager)));
                    // Stops at the first match so each app is added once.
                    break;
                }
            }
        }
        // Assigned once after the loop, so readers see either the old list or the complete new
        // one.
        BaseActivity.detectedApps = apps;
    }
}
