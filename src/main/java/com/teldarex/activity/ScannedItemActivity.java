/*
 * Starts a barcode scan through zxing-android-embedded's capture screen, with the beep and the
 * front camera as the settings say, stores each scanned text with its format and lists all stored
 * items.
 */
package com.teldarex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.teldarex.R;
import com.teldarex.adapter.ProductListAdapter;
import com.teldarex.db.ScannedItemDbHelper;
import com.teldarex.model.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ScannedItemActivity extends AppCompatActivity {

    private RecyclerView recycler_view;
    private Button btn_scan;
    /**
     * Handed to the adapter in onCreate; loadItems refills this same object instead of assigning a
     * new list, then notifies the adapter.
     */
    private List<ListItem> listItems = new ArrayList<>();
    private ProductListAdapter productListAdapter;
    private ScannedItemDbHelper dbHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanned_item);

        // Opened before loadItems reads from it and closed in onDestroy.
        dbHelper = new ScannedItemDbHelper(this);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        btn_scan = (Button) findViewById(R.id.btn_scan);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        productListAdapter = new ProductListAdapter(listItems, this);
        recycler_view.setAdapter(productListAdapter);

        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();
            }
        });

        // Runs after the adapter is set, because loadItems calls notifyDataSetChanged on it and
        // the stored items must show before any scan.
        loadItems();
    } //onCreate() : end

    private void startScan() {
        // The keys and defaults are those of xml/settings.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        IntentIntegrator integrator = new IntentIntegrator(this);
        // Accepts every format the library knows; the format name is stored with each scan.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setBeepEnabled(preferences.getBoolean("beep", true));
        // Only a true setting picks the front camera; otherwise the library's default camera is
        // used.
        if (preferences.getBoolean("frontCamera", false)) {
            integrator.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        // Opens the capture screen for a result, which arrives in onActivityResult.
        integrator.initiateScan();
    }

    private void loadItems() {
        // Clears first so the reload after each scan replaces the rows instead of appending
        // duplicates of the old ones.
        listItems.clear();
        listItems.addAll(dbHelper.getAllItems());
        productListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan has no contents and adds nothing.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            dbHelper.addItem(result.getContents(), result.getFormatName());
            // Reloads the whole table, so the new scan shows last, in id order.
            loadItems();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper's open database connections along with the screen.
        dbHelper.close();
    }
}
