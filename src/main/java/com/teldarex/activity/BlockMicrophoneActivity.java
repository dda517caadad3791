/*
 * Screen that shows whether the microphone is blocked and leads to the list of apps that use it.
 * onCreate resets the shared BaseActivity.detectedApps and starts a MicrophoneAppsScanner on a new
 * thread, and getListOfApps opens AppListActivity in microphone mode once that list has entries.
 * Each onResume tests the microphone through a MicrophoneChecker below Android 10, updating the
 * icons and status text; onStop releases the checker.
 */
package com.teldarex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mopub.mobileads.MoPubView;
import com.teldarex.R;
import com.teldarex.task.MicrophoneAppsScanner;
import com.teldarex.util.MicrophoneChecker;

import java.util.ArrayList;

public class BlockMicrophoneActivity extends BaseActivity {
    public ImageView blockedIcon;
    public TextView infoText;
    public MicrophoneChecker microphoneChecker;
    public TextView microphoneStatusText;
    public PackageManager packageManager;
    public ImageView unblockedIcon;

    @Override
    public void onStop() {
        // onResume creates a checker only when the field is null, so after this release the same
        // instance is used again.
        if (this.microphoneChecker != null) {
            this.microphoneChecker.release();
        }
        super.onStop();
    }

    public void getListOfApps(View view) {
        // The list is created empty in onCreate just before the scanner thread starts, so a tap
        // before any app is added shows the no-content toast.
        if (BaseActivity.detectedApps == null || BaseActivity.detectedApps.isEmpty()) {
            showToast(this.context, getResources().getString(R.string.no_content_found));
        } else {
            // The "microphone" extra makes AppListActivity use the microphone apps title.
            startActivity(new Intent(this, AppListActivity.class).putExtra("activity", "microphone"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_microphone);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.microphone_status));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Resets the list shared with AppListActivity each time this screen is created, before the
        // scanner thread starts.
        BaseActivity.detectedApps = new ArrayList<>();
        this.packageManager = getPackageManager();
        MoPubView adView = (MoPubView) findViewById(R.id.adView);
        this.infoText = (TextView) findViewById(R.id.txt_info);
        this.blockedIcon = (ImageView) findViewById(R.id.img_block);
        this.unblockedIcon = (ImageView) findViewById(R.id.img_unblock);
        this.microphoneStatusText = (TextView) findViewById(R.id.txt_microphone_status);
        new Thread(new MicrophoneAppsScanner(this)).start();
        if (isNetworkAvailable()) {
            loadBannerAd(adView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below Android 10 (API 29) the microphone is tested; from Android 10 on, the version info
        // text appears and the unblocked state is always shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (this.microphoneChecker == null) {
                this.microphoneChecker = new MicrophoneChecker();
            }
            this.infoText.setText(getResources().getString(R.string.microphone_function_info));
            // An unavailable microphone shows the blocked icon and red status, then returns before
            // the unblocked state below is set.
            if (!this.microphoneChecker.isMicrophoneAvailable(this)) {
                this.unblockedIcon.setVisibility(View.GONE);
                this.blockedIcon.setVisibility(View.VISIBLE);
                this.microphoneStatusText.setTextColor(getResources().getColor(R.color.colorRed));
                this.microphoneStatusText.setText(getString(R.string.microphone_blocked));
                return;
            }
        } else {
            this.infoText.setText(getResources().getString(R.string.android_mic_version_info));
        }
        // Reached when the microphone is available or on Android 10 and later.
        this.unblockedIcon.setVisibility(View.VISIBLE);
        this.blockedIcon.setVisibility(View.GONE);
        this.microphoneStatusText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        this.microphoneStatusText.setText(getString(R.string.microphone_unblocked));
    }
}
