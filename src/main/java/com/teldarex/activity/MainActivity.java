package com.teldarex.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.teldarex.R;
import com.teldarex.fragment.AboutDeviceFragment;
import com.teldarex.fragment.MemUsageInfoFragment;

/**
 * Phone configuration: the device and SIM details above, the memory list below.
 */
public class MainActivity extends AppCompatActivity {

    // The live screen, read by both fragments.
    private static MainActivity mainActivity;

    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        setContentView(R.layout.activity_main);

        // After a recreation the fragment manager restores both fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_device_info, new AboutDeviceFragment(this))
                    .add(R.id.container_mem_info, new MemUsageInfoFragment(this))
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainActivity == this) {
            mainActivity = null;
        }
    }
}
