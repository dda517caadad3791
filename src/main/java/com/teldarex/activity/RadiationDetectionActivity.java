/*
 * Turns the magnetic field sensor into a gauge reading and a text band while the screen is in the
 * foreground. The listener is registered in onResume and unregistered in onPause, so
 * onSensorChanged receives events only between them. Each event's vector magnitude goes to
 * updateRadiationValue, which sets the arc gauge (scale 1000) and chooses a message by threshold.
 * The banner ad is paused, resumed and destroyed with the activity, and back press asks
 * adLoadHelper to show its ad.
 */
package com.teldarex.activity;

import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teldarex.utils.ColorArcProgressBar;
import com.teldarex.R;
import com.teldarex.utils.AdLoadHelper;
import com.teldarex.utils.ConnectivityReceiver;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class RadiationDetectionActivity extends AppCompatActivity implements SensorEventListener {
    private SensorManager sensorManager;
    /**
     * Static and null until onCreate builds it with US symbols; "#.000" gives three decimals, for
     * example 45.5 becomes "45.500".
     */
    public static DecimalFormat DECIMAL_FORMATTER;
    private AdView mAdView;
    private AdLoadHelper adLoadHelper;
    private TextView txt_radiation_information, txt_radiation_value;
    private ColorArcProgressBar bar_radiation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_radiation);
        adLoadHelper = new AdLoadHelper(this, this);
        mAdView = (AdView) findViewById(R.id.banner_radiation);
        txt_radiation_information = (TextView) findViewById(R.id.txt_radiation_information);
        txt_radiation_value = (TextView) findViewById(R.id.txt_radiation_value);
        bar_radiation = (ColorArcProgressBar) findViewById(R.id.bar_radiation);
        bar_radiation.setCurrentValues(0);
        bar_radiation.setUnit("\u00b5T");
        final Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/mt_regular.ttf");
        txt_radiation_information.setTypeface(tf);
        txt_radiation_value.setTypeface(tf);

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        // Forces '.' as the separator so output does not follow the device locale.
        otherSymbols.setDecimalSeparator('.');
        DECIMAL_FORMATTER = new DecimalFormat("#.000", otherSymbols);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (ConnectivityReceiver.isConnected()) {
            loadAdBanner();
        }
    }

    private void loadAdBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Uses SENSOR_DELAY_NORMAL, and the listener is removed again in onPause.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (adLoadHelper != null) {
            adLoadHelper.showAd();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Filters events by type, since the same listener could receive other sensor types.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Euclidean length of the field vector, which Android reports in microtesla; for
            // example x=30, y=40, z=0 gives 50.
            double magnitude = Math.sqrt(x * x + y * y + z * z);
            updateRadiationValue(magnitude);
        }
    }

    /**
     * Bands are below 45, 45 to 60, above 60 to 120, above 120 to 140, and above 140, so 50 shows
     * weak_radiation. A NaN magnitude matches no branch and leaves the previous text.
     */
    private void updateRadiationValue(final double sqrt) {
        bar_radiation.setMaxValues(1000);
        bar_radiation.setCurrentValues((float) sqrt);
        bar_radiation.setUnit("\u00b5T");
        // Sensor events registered without a handler arrive on the main thread, so this block runs
        // at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sqrt < 45.00000) {
                    txt_radiation_value.setText(getString(R.string.no_worry));
                } else if (sqrt >= 45.00000 && sqrt <= 60.00000) {
                    txt_radiation_value.setText(getString(R.string.weak_radiation));
                } else if (sqrt > 60.00000 && sqrt <= 120.00000) {
                    txt_radiation_value.setText(getString(R.string.potential_radiation));
                } else if (sqrt > 120.00000 && sqrt <= 140.00000) {
                    txt_radiation_value.setText(getString(R.string.high_potential_radiation));
                } else if (sqrt > 140.00000) {
                    txt_radiation_value.setText(getString(R.string.extreme_high_potential_radiation));
                }
            }
        });
    }
}
