/*
 * Shows a live sound level on an arc gauge plus a text label picked by 10 dB band. On resume, when
 * a recorder file can be created, a background thread samples the recorder's maximum amplitude
 * every two seconds, stores the decibel value in World's shared count and posts a message to the
 * main-thread handler, which passes World.dbCount to updateData for display. The calibrate button
 * deletes the recorder and starts capture through MicrophoneManager instead, passing echo-cancel
 * and noise-suppression flags when the platform reports suppression. The bListener and isThreadRun
 * flags gate the sampling loop across pause, resume and destroy, and the banner ad follows the
 * same lifecycle.
 */
package com.teldarex.activity;

import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teldarex.utils.ColorArcProgressBar;
import com.teldarex.R;
import com.teldarex.model.World;
import com.teldarex.utils.AdLoadHelper;
import com.teldarex.utils.ConnectivityReceiver;
import com.teldarex.utils.FileUtil;
import com.teldarex.utils.GetMicrophoneData;
import com.teldarex.utils.MicrophoneManager;
import com.teldarex.utils.MyMediaRecorder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;

public class NoiseDetectionActivity extends AppCompatActivity implements GetMicrophoneData {

    private GetMicrophoneData getMicrophoneData;
    MicrophoneManager microphoneManager;
    long currentTime = 0;
    private AdView mAdView;
    private ColorArcProgressBar bar_sound;
    private AdLoadHelper adLoadHelper;
    /**
     * Pauses sampling without ending the thread; it is cleared in onPause and on interrupt and set
     * again in onResume.
     */
    private volatile boolean bListener = true;
    /**
     * The sampling loop ends only when this is cleared, which happens in onDestroy.
     */
    private volatile boolean isThreadRun = true;
    private AudioManager audioManager;
    private String rate;
    /**
     * Last maximum amplitude read by the worker thread; the starting 10000 is replaced on the
     * first read.
     */
    float volume = 10000;
    /**
     * Alternates 0 and 1 on each what==1 message, so the elapsed-time branch runs on every second
     * message.
     */
    int refresh = 0;
    private Thread thread;
    private MyMediaRecorder mRecorder;
    TextView txt_db_value;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * messages whose what is not 1 are ignored.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            DecimalFormat df = new DecimalFormat("####.0");
            if (message.what == 1) {
                // Reads the shared World.dbCount set by the worker; updateData then zeroes it, so
                // each sample is shown once.
                updateData(World.dbCount, 0);

                if (refresh == 1) {
                    Date nowTime = new Date();
                    long time = (nowTime.getTime() - currentTime) / 1000;
                    refresh = 0;
                } else
                    refresh++;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noise_detection);
        adLoadHelper = new AdLoadHelper(this, this);
        bar_sound = (ColorArcProgressBar) findViewById(R.id.bar_sound);
        mAdView = (AdView) findViewById(R.id.banner_noise);
        txt_db_value = (TextView) findViewById(R.id.txt_db_value);
        bar_sound.setCurrentValues(0);
        bar_sound.setUnit("dB");

        getMicrophoneData = this;
        mRecorder = new MyMediaRecorder();
        microphoneManager = new MicrophoneManager(getMicrophoneData);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Kept as a string and parsed only when calibrating; a null or non-numeric property there
        // throws NumberFormatException.
        rate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);


        final Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/mt_regular.ttf");
        TextView txt_sound_information = (TextView) findViewById(R.id.txt_information);
        txt_sound_information.setTypeface(tf);
        TextView txt_result_sound = (TextView) findViewById(R.id.btn_calibrate_sound);
        txt_result_sound.setTypeface(tf);
        TextView txt_sound_result = (TextView) findViewById(R.id.txt_result);
        txt_sound_result.setTypeface(tf);
        TextView txt_db = (TextView) findViewById(R.id.txt_db_value);
        txt_db.setTypeface(tf);


        ((TextView) findViewById(R.id.btn_calibrate_sound)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder is deleted in both branches below, so capture moves to
                // MicrophoneManager whether or not suppression is available.
                if (mRecorder != null) {
                    mRecorder.delete();
                }
                // Only this branch disables the button; in the other branch it stays enabled and
                // can be pressed again.
                if (isNoiseSuppressorAvailable()) {
                    ((TextView) findViewById(R.id.btn_calibrate_sound)).setText(getString(R.string.sound_calibrated));
                    ((TextView) findViewById(R.id.btn_calibrate_sound)).setEnabled(false);
                    ((TextView) findViewById(R.id.btn_calibrate_sound)).setBackground(getResources().getDrawable(R.drawable.rounded_corner_disable));
                    if (microphoneManager != null) {
                        // Arguments are the output sample rate, true, then the echo-cancel and
                        // noise-suppression availability flags.
                        microphoneManager.createMicrophone(Integer.parseInt(rate), true, isEchoCancelerAvailable(), isNoiseSuppressorAvailable());
                        microphoneManager.start();
                    }
                } else {
                    if (microphoneManager != null) {
                        microphoneManager.createMicrophone();
                        microphoneManager.start();
                    }
                }

            }
        });
        // The banner is requested only if connected at creation; nothing shown here requests it
        // again later.
        if (ConnectivityReceiver.isConnected()) {
            loadAdBanner();
        }
    }

    private void loadAdBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    /**
     * Shows val on a gauge fixed at 100 and picks the label by band, for example 35.2 lies in
     * (30,40] and gives info_40db. Negative values or values above 120 fall through to info_150db,
     * and exactly 110 matches the (100,110] branch first. It also resets World's min, max and
     * counts after every display.
     */
    private void updateData(final float val, final long time) {
        bar_sound.setMaxValues(100);
        bar_sound.setCurrentValues(val);
        bar_sound.setUnit("dB");
        World.minDB = 100;
        World.dbCount = 0;
        World.lastDbCount = 0;
        World.maxDB = 0;
        // updateData is called from the main-thread handler, and runOnUiThread runs the block at
        // once when already on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (val >= 0 && val <= 10) {
                    txt_db_value.setText(getString(R.string.info_10db));
                } else if (val > 10 && val <= 20) {
                    txt_db_value.setText(getString(R.string.info_20db));
                } else if (val > 20 && val <= 30) {
                    txt_db_value.setText(getString(R.string.info_30db));
                } else if (val > 30 && val <= 40) {
                    txt_db_value.setText(getString(R.string.info_40db));
                } else if (val > 40 && val <= 50) {
                    txt_db_value.setText(getString(R.string.info_50db));
                } else if (val > 50 && val <= 60) {
                    txt_db_value.setText(getString(R.string.info_60db));
                } else if (val > 60 && val <= 70) {
                    txt_db_value.setText(getString(R.string.info_70db));
                } else if (val > 70 && val <= 80) {
                    txt_db_value.setText(getString(R.string.info_80db));
                } else if (val > 80 && val <= 90) {
                    txt_db_value.setText(getString(R.string.info_90db));
                } else if (val > 90 && val <= 100) {
                    txt_db_value.setText(getString(R.string.info_100db));
                } else if (val > 100 && val <= 110) {
                    txt_db_value.setText(getString(R.string.info_110db));
                } else if (val >= 110 && val <= 120) {
                    txt_db_value.setText(getString(R.string.info_120db));
                } else {
                    txt_db_value.setText(getString(R.string.info_150db));
                }
            }
        });

    }

    /**
     * Both GetMicrophoneData callbacks have empty bodies, so PCM data delivered to this activity
     * is discarded.
     */
    @Override
    public void inputPCMData() {

    }

    @Override
    public void inputPCMData(byte[] buffer_data, int length) {

    }

    /**
     * NoiseSuppressor and AcousticEchoCanceler exist from API 16, so older devices report false
     * without touching those classes.
     */
    public boolean isNoiseSuppressorAvailable() {
        return (Build.VERSION.SDK_INT >= 16 ? NoiseSuppressor.isAvailable() : false);
    }

    public boolean isEchoCancelerAvailable() {
        return (Build.VERSION.SDK_INT >= 16 ? AcousticEchoCanceler.isAvailable() : false);
    }

    /**
     * Closes the screen, stops any MicrophoneManager capture and then asks adLoadHelper to show
     * its ad.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (microphoneManager != null) {
            microphoneManager.stop();
        }
        if (adLoadHelper != null) {
            adLoadHelper.showAd();
        }
    }



    /**
     * Each pass reads the recorder's maximum amplitude and converts it with 20·log10, for example
     * 1000 gives 60 dB. Readings of 0 or at least 1,000,000 post nothing. The thread sleeps 2000
     * ms between passes even while bListener is false.
     */
    private void startListenAudio() {
        thread = new Thread(new Runnable() {
            public void run() {
                while (isThreadRun) {
                    try {
                        if (bListener) {
                            volume = mRecorder.getMaxAmplitude();
                            if (volume > 0 && volume < 1000000) {
                                World.setDbCount(20 * (float) Math.log10(volume));
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        bListener = false;

                    }
                }
            }
        });
        thread.start();
    }

    /**
     * The sampling thread starts only when startRecorder returns true; any exception from setting
     * the file or starting shows the busy toast.
     */
    public void startRecord(File mRecAudioFile) {
        try {

            mRecorder.setMyRecAudioFile(mRecAudioFile);
            // One sampling thread serves the screen's whole life; a resume only restarts recording.
            if (mRecorder.startRecorder() && thread == null) {
                startListenAudio();
            }

        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.activity_recBusyErr),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRecorder != null) {
            // The temporary file is recreated on every resume, and recording restarts only if the
            // recorder is not already recording.
            File file = FileUtil.createFile("sd_temp.amr");
            if (file != null) {
                if (!mRecorder.isRecording) {
                    startRecord(file);
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.activity_recFileErr), Toast.LENGTH_LONG).show();
            }
            // Sampling is re-enabled even when the file could not be created.
            bListener = true;
        }
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        bListener = false;
        if (null != mRecorder) {
            mRecorder.delete();
        }
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (thread != null) {
            // Clearing isThreadRun makes the loop exit after its current sleep.
            isThreadRun = false;
            thread = null;
        }
        if (null != mRecorder) {
            mRecorder.delete();
        }
        if (microphoneManager != null) {
            microphoneManager.stop();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
