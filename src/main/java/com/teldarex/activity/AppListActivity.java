/*
 * Screen that lists the shared BaseActivity.detectedApps in a vertical RecyclerView, titled for
 * microphone or camera apps according to the "activity" intent extra, with a banner ad loaded only
 * when a network is available.
 */
package com.teldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mopub.mobileads.MoPubView;
import com.teldarex.R;
import com.teldarex.adapter.AppListAdapter;

public class AppListActivity extends BaseActivity {
    /**
     * Defaults to "camera", but onCreate replaces it with the intent's "activity" extra.
     */
    public String sourceType = "camera";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        RecyclerView rvApps = (RecyclerView) findViewById(R.id.rvApps);
        rvApps.setHasFixedSize(true);
        rvApps.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        Intent intent = getIntent();
        if (intent != null) {
            this.sourceType = intent.getStringExtra("activity");
        }
        if (getSupportActionBar() != null) {
            // Only "microphone", in any case, picks the microphone title; every other value gets
            // the camera title.
            if (this.sourceType.equalsIgnoreCase("microphone")) {
                getSupportActionBar().setTitle(getString(R.string.microphone_apps));
            } else {
                getSupportActionBar().setTitle(getString(R.string.camera_apps));
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Shows the static list shared across screens; BlockMicrophoneActivity resets it before
        // starting its scanner thread.
        rvApps.setAdapter(new AppListAdapter(this.context, BaseActivity.detectedApps));
        MoPubView adView = (MoPubView) findViewById(R.id.adView);
        if (isNetworkAvailable()) {
            loadBannerAd(adView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through BaseActivity.onBackPressed, so it may show an
        // interstitial before finishing.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
