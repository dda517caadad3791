/*
 * Displays a fixed menu of twelve features, each a title string and an icon, in a two-column grid.
 * The list is built once in onCreate and handed to OtherFeatureAdapter along with the activity.
 */
package com.teldarex.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.signal.adapter.OtherFeatureAdapter;
import app.signal.model.FeatureItem;

import com.teldarex.R;

import java.util.ArrayList;

public class OtherFeaturesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_features);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Two columns filled vertically; the staggered manager lets cells in a column have
        // different heights instead of lining them up in rows.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The order of the adds below is the order the adapter receives, so reordering them
        // reorders the grid.
        ArrayList<FeatureItem> featureList = new ArrayList<>();
        featureList.add(new FeatureItem(getString(R.string.generate_bar_code), R.drawable.ic_generate_qr));
        featureList.add(new FeatureItem(getString(R.string.scan_bar_code), R.drawable.ic_scan_qr));
        featureList.add(new FeatureItem(getString(R.string.network), R.drawable.ic_signal_strength));
        featureList.add(new FeatureItem(getString(R.string.hidden_camera), R.drawable.ic_hidden_camera));
        featureList.add(new FeatureItem(getString(R.string.detect_radiation), R.drawable.ic_emf_detector));
        featureList.add(new FeatureItem(getString(R.string.detect_noise), R.drawable.ic_noise_detector));
        featureList.add(new FeatureItem(getString(R.string.microphone_blocker), R.drawable.ic_microphone_status));
        featureList.add(new FeatureItem(getString(R.string.block_camera), R.drawable.ic_camera_status));
        featureList.add(new FeatureItem(getString(R.string.data_speed), R.drawable.ic_data_speed));
        featureList.add(new FeatureItem(getString(R.string.phone_config), R.drawable.ic_phone_config));
        featureList.add(new FeatureItem(getString(R.string.about_app), R.drawable.ic_app_desc));
        featureList.add(new FeatureItem(getString(R.string.settings), R.drawable.ic_app_settings));

        // The activity is passed twice; this and OtherFeaturesActivity.this are the same instance
        // here.
        OtherFeatureAdapter otherFeatureAdapter = new OtherFeatureAdapter(this, featureList, OtherFeaturesActivity.this);
        recyclerView.setAdapter(otherFeatureAdapter);
    }
}
