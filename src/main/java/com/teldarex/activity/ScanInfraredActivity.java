/*
 * Shows a live back-camera preview in a SurfaceView under a blinking scan image. onCreate attaches
 * CameraSurfaceCallback to the surface holder; the callback opens and configures the camera when
 * the surface is created, starts the preview once the size is known, and stops and releases it
 * when the surface is destroyed. The camera lives in a static field shared by all instances, and
 * each failure path shows a toast, releases the camera and sets the field to null.
 */
package com.teldarex.activity;

import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldarex.R;

import java.io.IOException;

public class ScanInfraredActivity extends AppCompatActivity {

    /**
     * Static, so it outlives any single activity instance; every release path sets it back to
     * null.
     */
    private static Camera mCamera;
    SurfaceHolder.Callback sh_callback = null;
    SurfaceHolder.Callback sh_ob = null;
    SurfaceHolder surface_holder = null;
    private SurfaceView surface_view;
    private TextView infrared_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_infrared);
        ImageView img_scan = (ImageView)findViewById(R.id.imageView5);
        infrared_text = (TextView)findViewById(R.id.infrared_text);
        final Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/mt_regular.ttf");
        infrared_text.setTypeface(tf);
        // Fading from full to zero alpha in reverse mode forever makes the image blink.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500); //You can manage the time of the blink with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        img_scan.startAnimation(anim);
        SurfaceView survace_view = (SurfaceView) findViewById(R.id.surfaceView);
        // On a new instance the holder is always null here, so it is always taken from the surface
        // view.
        if (surface_holder == null) {
            surface_holder = survace_view.getHolder();
        }
        sh_callback = my_callback();
        surface_holder.addCallback(sh_callback);

    }

    private SurfaceHolder.Callback my_callback() {
        return new CameraSurfaceCallback();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    class CameraSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Camera.open() returns the first back-facing camera or null; on null,
                // getParameters throws and the outer catch shows the toast.
                mCamera = Camera.open();
                Camera.Parameters parameters = mCamera.getParameters();
                // Flash mode and white balance each get their own try, so a mode the device
                // rejects does not stop the other settings or the preview.
                try {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    mCamera.setParameters(parameters);
                } catch (Exception e) {
                    // drops the rejected flash mode before white balance is set
                    parameters = mCamera.getParameters();
                }
                try {
                    parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
                    mCamera.setParameters(parameters);
                } catch (Exception e) {
                }
                // Rotates the preview 90 degrees to suit a portrait layout.
                mCamera.setDisplayOrientation(90);
                try {
                    mCamera.setPreviewDisplay(holder);
                } catch (IOException exception) {
                    if (mCamera != null) {
                        mCamera.release();
                        mCamera = null;
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), getString(R.string.close_apps), Toast.LENGTH_SHORT).show();
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Now that the size is known, begin the preview
            try {
                // Also runs on each later size change, calling startPreview again on the same
                // camera.
                mCamera.startPreview();
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), getString(R.string.close_apps), Toast.LENGTH_SHORT).show();
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
            }
        }

    }
}
