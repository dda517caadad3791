/*
 * Shows a live reading of magnetic field strength and maps it to a text label, and opens
 * ScanInfraredActivity once camera permission is held. The activity is itself the
 * SensorEventListener: it registers for the magnetometer at the fastest rate in onCreate and again
 * in onResume, and unregisters in onPause, so onSensorChanged updates the two labels only while
 * the screen is in front. A banner ad loads only when ConnectivityReceiver reports a connection,
 * and the banner's pause, resume and destroy calls follow the activity lifecycle.
 */
package com.teldarex.activity;

import static android.Manifest.permission.CAMERA;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teldarex.R;
import com.teldarex.utils.AdLoadHelper;
import com.teldarex.utils.ConnectivityReceiver;

public class HiddenCamActivity extends AppCompatActivity implements SensorEventListener {

    private TextView txt_move_phone, txt_sensor, txt_sensor_value, txt_detect_infrared;

    private AdView mAdView;
    private SensorManager mSensorManager;
    private Sensor mGeomagnetic;

    private boolean magneticSensor = true;
    /**
     * Request code for the camera permission, matched by case 7 in onRequestPermissionsResult.
     */
    private int PERMISSION = 7;
    private String[] PERMISSIONS = {
            CAMERA};
    private AdLoadHelper adLoadHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_cam);

        adLoadHelper = new AdLoadHelper(HiddenCamActivity.this, this);

        txt_move_phone = (TextView) findViewById(R.id.txt_move_phone);
        txt_sensor = (TextView) findViewById(R.id.txt_sensor);
        txt_sensor_value = (TextView) findViewById(R.id.txt_sensor_value);
        txt_detect_infrared = (TextView) findViewById(R.id.btn_detect_infrared);
        mAdView = (AdView) findViewById(R.id.hidden_cam_banner);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/mt_regular.ttf");
        txt_move_phone.setTypeface(tf);
        txt_sensor.setTypeface(tf);
        txt_sensor_value.setTypeface(tf);
        txt_detect_infrared.setTypeface(tf);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mGeomagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // The listener is registered only when the device has a magnetometer; otherwise
        // onSensorChanged never runs, so the red "NO MAGNETIC SENSOR" label and the value 0 set
        // below stay on screen.
        if (mSensorManager != null && mGeomagnetic != null) {
            mSensorManager.registerListener(HiddenCamActivity.this, mGeomagnetic, SensorManager.SENSOR_DELAY_FASTEST);

        }
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
            magneticSensor = false;
            txt_sensor_value.setText("0");
            txt_sensor.setTextColor(getResources().getColor(R.color.colorRed));
            txt_sensor.setText("NO MAGNETIC SENSOR");
        }

        txt_detect_infrared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The scanner opens only with camera permission; otherwise the permission request
                // starts here, and onRequestPermissionsResult opens the scanner when permission is
                // granted.
                if (!hasPermissions(HiddenCamActivity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(HiddenCamActivity.this, PERMISSIONS, PERMISSION);

                } else {

                    startActivity(new Intent(HiddenCamActivity.this, ScanInfraredActivity.class));
                }
            }
        });

        // The banner load is attempted once at creation; if there is no connection then, nothing
        // in this class tries again later.
        if (ConnectivityReceiver.isConnected()) {
            loadAdBanner();
        }
    }

    /**
     * Returns false at the first permission not granted; a null context or a null permission list
     * returns true without checking anything.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 7: {
                // Only the first result is checked; a denial leaves the user on this screen with
                // no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        startActivity(new Intent(this, ScanInfraredActivity.class));

                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }

                }
            }
        }
    }

    private void loadAdBanner() {

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
        // Removes this listener from every sensor; because onResume registers again each time,
        // this keeps readings from arriving while the activity is paused.
        if (mSensorManager != null && mGeomagnetic != null) {
            mSensorManager.unregisterListener(HiddenCamActivity.this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The sensor manager and magnetometer are fetched again on every resume, and the no-sensor
        // label is refreshed with them.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mGeomagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        if (mSensorManager != null && mGeomagnetic != null) {
            mSensorManager.registerListener(HiddenCamActivity.this, mGeomagnetic, SensorManager.SENSOR_DELAY_FASTEST);
        }
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
            magneticSensor = false;
            txt_sensor_value.setText("0");
            txt_sensor.setTextColor(getResources().getColor(R.color.colorRed));
            txt_sensor.setText("NO MAGNETIC SENSOR");
        }
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Event values are the x, y and z field components in microtesla; each is rounded before
        // they are combined, and because the magnitude is symmetric, the order of the three
        // variable names has no effect.
        Sensor mySensor = event.sensor;
        if (mySensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            double yy = Math.round(event.values[0]);
            double xx = Math.round(event.values[1]);
            double zz = Math.round(event.values[2]);
            // Magnitude of the magnetic field vector
            double magnitude = Math.sqrt((yy * yy) + (xx * xx) + (zz * zz));
            // The displayed value is the magnitude truncated to an integer after a leading space;
            // for example, rounded components 30, 40 and 0 give a magnitude of 50, which shows "
            // 50" and selects the computer_detected label.
            txt_sensor_value.setText(" " + String.valueOf((int) magnitude));
            // A magnitude of exactly 45, anything from 60 to 80 inclusive, exactly 120 or exactly
            // 140 matches no branch, so the label keeps its previous text while the number still
            // updates.
            if (magnitude < 45) {
                txt_sensor.setText(getString(R.string.no_camera));
            } else if (magnitude > 45 && magnitude < 60) {

                txt_sensor.setText(getString(R.string.computer_detected));
            } else if (magnitude > 80 && magnitude < 120) {

                txt_sensor.setText(getString(R.string.potential_camera));
            } else if (magnitude > 120 && magnitude < 140) {

                txt_sensor.setText(getString(R.string.potential_camera_2));
            } else if (magnitude > 120 && magnitude < 140) {

                txt_sensor.setText(getString(R.string.potential_camera_3));
            } else if (magnitude > 140) {
                txt_sensor.setText(getString(R.string.high_radiation));
            }
        }
    }

    /**
     * super.onBackPressed already finishes the activity; the ad is requested afterwards, as the
     * screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (adLoadHelper != null) {
            adLoadHelper.showAd();
        }
    }
}
