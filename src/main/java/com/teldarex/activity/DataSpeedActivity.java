/*
 * Measures download speed by fetching one image over and over while the connection-class library
 * samples bandwidth, then shows the rate on an arc gauge with a quality label. onCreate fills the
 * SSID and IP labels and wires the button, which starts a DownloadImage task. Each task starts
 * sampling before its fetch and stops it afterwards. It then starts another task until the
 * listener has set mConnectionClass to something other than UNKNOWN, or until ten retries have
 * run. While the listener is registered, it also redraws the gauge, and screen touches are blocked
 * during a run.
 */
package com.teldarex.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teldarex.utils.ColorArcProgressBar;
import com.teldarex.R;
import com.teldarex.utils.AdLoadHelper;
import com.teldarex.utils.ConnectivityReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;

public class DataSpeedActivity extends AppCompatActivity {

    private ColorArcProgressBar bar_wifi;
    private TextView btn_check_data_speed;
    private TextView txt_signal_strength_1;
    private TextView txt_signal_strength_2;
    private TextView txt_ip_address;
    private TextView txt_ssID,txt_information;
    private View mRunningBar;
    /**
     * Starts as UNKNOWN and is written only by the listener; onPostExecute reads it to choose
     * between retrying and showing a result. The button handler does not reset it, so once a class
     * is known, a later run stops after one download.
     */
    private ConnectionQuality mConnectionClass = ConnectionQuality.UNKNOWN;
    private ConnectionClassManager mConnectionClassManager;
    private DeviceBandwidthSampler mDeviceBandwidthSampler;
    private ConnectionChangedListener mListener;
    private String mURL =  "https://api.androidhive.info/images/sample.jpg" ;
    /**
     * Counts retries in the current run and is reset to 0 on each button press, so one run makes
     * at most 11 downloads: the first plus 10 retries.
     */
    private int mTries = 0;

    private static final String TAG = "ConnectionClass-Sample";
    private AdLoadHelper adLoadHelper;
    private AdView mAdView;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wifi);

        adLoadHelper = new AdLoadHelper(DataSpeedActivity.this,this);


        bar_wifi = (ColorArcProgressBar) findViewById(R.id.bar_wifi);
        txt_information = (TextView) findViewById(R.id.txt_information);
        txt_signal_strength_1 = (TextView) findViewById(R.id.txt_signal_strength_1);
        txt_signal_strength_2 = (TextView) findViewById(R.id.txt_signal_strength_2);
        txt_ip_address = (TextView) findViewById(R.id.txt_ip_address);
        txt_ssID = (TextView) findViewById(R.id.txt_ssID);
        btn_check_data_speed = (TextView) findViewById(R.id.btn_check_data_speed);
        mRunningBar = findViewById(R.id.runningBar);

        btn_check_data_speed.setVisibility(View.VISIBLE);
        bar_wifi.setVisibility(View.VISIBLE);
        txt_signal_strength_1.setVisibility(View.GONE);
        txt_signal_strength_2.setVisibility(View.GONE);
        mRunningBar.setVisibility(View.INVISIBLE);

        // The font is loaded once from the app assets and shared by every label and the button.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/mt_regular.ttf");
        txt_signal_strength_1.setTypeface(typeface);
        txt_signal_strength_2.setTypeface(typeface);
        txt_ip_address.setTypeface(typeface);
        txt_ssID.setTypeface(typeface);
        btn_check_data_speed.setTypeface(typeface);
        txt_information.setTypeface(typeface);

        // Get the AdView
        mAdView = (AdView) findViewById(R.id.banner_wifi);

        mConnectionClassManager = ConnectionClassManager.getInstance();
        mDeviceBandwidthSampler = DeviceBandwidthSampler.getInstance();
        mListener = new ConnectionChangedListener();

        // getCurrentSsid is called up to three times here, and each call queries the system
        // services again.
        if (getCurrentSsid() != null && !getCurrentSsid().isEmpty()) {
            txt_ssID.setVisibility(View.VISIBLE);
            txt_ssID.setText("CONNECTED TO: " + getCurrentSsid());
        }
        else
        {
            txt_ssID.setVisibility(View.GONE);
        }

        // getLocalIpAddress returns "" rather than null when it finds nothing or fails, so the
        // isEmpty test is the one that hides the label.
        if (getLocalIpAddress(true) != null && !getLocalIpAddress(true).isEmpty())
        {
            txt_ip_address.setVisibility(View.VISIBLE);
            txt_ip_address.setText("IP ADDRESS: " + getLocalIpAddress(true));
        }
        else
        {
            txt_ip_address.setVisibility(View.GONE);
        }

        btn_check_data_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A run starts only when there is a connected active network. The gauge is hidden
                // while measuring, and every branch of setSignalStatus makes it visible again.
                if(isNetworkAvailable()) {
                    mTries = 0;
                    bar_wifi.setVisibility(View.INVISIBLE);
                    new DownloadImage().execute(mURL);
                }
                else
                Toast.makeText(DataSpeedActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();

            }
        });

        bar_wifi.setCurrentValues(0f);
        bar_wifi.setUnit("Kbps");

        // The banner is requested only if connected at creation; it is not retried if the
        // connection arrives later.
        if (ConnectivityReceiver.isConnected()) {
            loadAdBanner();
        }
    }

    private void loadAdBanner()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Sorts the speed in Kbps into bands: above 0 and below 150 is POOR, 150 to 550 is MODERATE,
     * above 550 up to 2000 is GOOD, and above 2000 is EXCELLENT. Anything else, such as 0 or a
     * negative value, is UNKNOWN. Every branch posts its view updates with runOnUiThread, so
     * callers on any thread may use it.
     */
    private void setSignalStatus(final float data_speed) {

        if(data_speed > 0 && data_speed<150) {

            runOnUiThread(new Runnable() {
        @Override
        public void run() {
            mRunningBar.setVisibility(View.INVISIBLE);
            btn_check_data_speed.setVisibility(View.GONE);
            txt_signal_strength_1.setVisibility(View.VISIBLE);
            txt_signal_strength_2.setVisibility(View.VISIBLE);
            bar_wifi.setVisibility(View.VISIBLE);
            txt_signal_strength_2.setTextColor(getResources().getColor(R.color.colorRed));
            txt_signal_strength_2.setText(" POOR");
            // POOR and MODERATE both use a 0–2000 Kbps scale, so 100 Kbps fills about one
            // twentieth of the arc.
            bar_wifi.setMaxValues(2000);
            bar_wifi.setCurrentValues(data_speed);
            bar_wifi.setUnit("Kbps");
        }
    });
        }
     else if(data_speed >=150 && data_speed <=550) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRunningBar.setVisibility(View.INVISIBLE);
                        btn_check_data_speed.setVisibility(View.GONE);
                        txt_signal_strength_1.setVisibility(View.VISIBLE);
                        txt_signal_strength_2.setVisibility(View.VISIBLE);
                        bar_wifi.setVisibility(View.VISIBLE);
                        txt_signal_strength_2.setTextColor(getResources().getColor(R.color.colorlighterGreen));
                        txt_signal_strength_2.setText(" MODERATE");
                        bar_wifi.setMaxValues(2000);
                        bar_wifi.setCurrentValues(data_speed);
                        bar_wifi.setUnit("Kbps");
                    }
                });
            }
        else if(data_speed >550 && data_speed <=2000) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRunningBar.setVisibility(View.INVISIBLE);
                        btn_check_data_speed.setVisibility(View.GONE);
                        txt_signal_strength_1.setVisibility(View.VISIBLE);
                        txt_signal_strength_2.setVisibility(View.VISIBLE);
                        bar_wifi.setVisibility(View.VISIBLE);
                        txt_signal_strength_2.setTextColor(getResources().getColor(R.color.colorlightGreen));
                        txt_signal_strength_2.setText(" GOOD");

                        // GOOD switches units at 1024. For example, 800 stays as 800 of 2000 Kbps,
                        // while 1500 becomes 1500/1024 ≈ 1.46 on a 0–2 Mbps scale.
                        if (data_speed < 1024) {
                            bar_wifi.setMaxValues(2000);
                            bar_wifi.setCurrentValues(data_speed);
                            bar_wifi.setUnit("Kbps");
                        } else {
                            bar_wifi.setMaxValues(2);
                            bar_wifi.setCurrentValues(data_speed / 1024);
                            bar_wifi.setUnit("Mbps");
                        }
                    }
                });
            }
            else if(data_speed > 2000) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRunningBar.setVisibility(View.INVISIBLE);
                        btn_check_data_speed.setVisibility(View.GONE);
                        txt_signal_strength_1.setVisibility(View.VISIBLE);
                        txt_signal_strength_2.setVisibility(View.VISIBLE);
                        bar_wifi.setVisibility(View.VISIBLE);
                        txt_signal_strength_2.setTextColor(getResources().getColor(R.color.colorDarkGreen));
                        txt_signal_strength_2.setText(" EXCELLENT");
                        // EXCELLENT always shows Mbps on a 0–50 scale: 3072 Kbps becomes 3.0 of
                        // 50.
                        bar_wifi.setMaxValues(50);
                        bar_wifi.setCurrentValues(data_speed / 1024);
                        bar_wifi.setUnit("Mbps");
                    }
                });
            }
            else
            {
                // Reached for 0, which onPostExecute passes after ten failed retries, and for any
                // negative speed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRunningBar.setVisibility(View.INVISIBLE);
                        btn_check_data_speed.setVisibility(View.GONE);
                        txt_signal_strength_1.setVisibility(View.VISIBLE);
                        txt_signal_strength_2.setVisibility(View.VISIBLE);
                        bar_wifi.setVisibility(View.VISIBLE);
                        txt_signal_strength_2.setTextColor(getResources().getColor(R.color.colorRed));
                        txt_signal_strength_2.setText(" UNKNOWN");
                        bar_wifi.setMaxValues(2000);
                        bar_wifi.setCurrentValues(0);
                        bar_wifi.setUnit("Kbps");
                    }
                });
            }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is attached only while the activity is resumed, so bandwidth changes
        // reported while paused never reach the gauge.
        mConnectionClassManager.remove(mListener);
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mConnectionClassManager.register(mListener);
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

    /**
     * Receives the library's quality changes and keeps mConnectionClass current. That lets the
     * retry loop in onPostExecute stop once a real class is known.
     */
    private class ConnectionChangedListener implements ConnectionClassManager.ConnectionClassStateChangeListener {

        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            // Written before the UI post, so onPostExecute sees the new class even if the gauge
            // has not redrawn yet.
            mConnectionClass = bandwidthState;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getDownloadKBitsPerSecond gives a double. Math.round turns it into a long,
                    // which widens to the float parameter, so for example 812.6 becomes 813.0.
                    setSignalStatus(Math.round(mConnectionClassManager.getDownloadKBitsPerSecond()));
                }
            });
        }

    }

    /**
     * One task is one timed download. The first task comes from the button, and each retry is a
     * new task started from onPostExecute, because an AsyncTask instance can run only once.
     */
    private class DownloadImage extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Sampling must be active before the first byte is read, or the download is not
            // counted toward the bandwidth estimate.
            mDeviceBandwidthSampler.startSampling();

            // Update the UI state accordingly
            mRunningBar.setVisibility(View.VISIBLE);
            // Blocks all touches on the window, including the button, until onPostExecute clears
            // the flag at the end of the run.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected Void doInBackground(String... url) {
            String imageURL = url[0];

            try {
                // Open a stream from the URL
                URL myUrl = new URL(imageURL);
                URLConnection connection = myUrl.openConnection();
                // Caching is turned off so that each retry pulls the bytes over the network
                // instead of from a local cache, which would inflate the measured speed.
                connection.setUseCaches(false);

                connection.connect();
                InputStream stream = connection.getInputStream();

                try {
                    // Read it, but ignore the content.
                    // The reading is what we're timing.
                    byte[] buffer = new byte[1024];
                    // The loop reads up to 1 KB at a time until end of stream; the bytes are
                    // thrown away, because only their arrival is being timed.
                    while (stream.read(buffer) != -1) {

                        // Do nothing
                    }
                } finally {
                    stream.close();
                }
            } catch (IOException e1) {
                // A failed fetch is only logged. onPostExecute still runs, so the failure counts
                // as a try and can lead to a retry.
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            // Stopping here ends this try's sample, and the library may then report a class
            // through the listener.
            mDeviceBandwidthSampler.stopSampling();

            // Retry for up to 10 times until we find a ConnectionClass.
            if (mConnectionClass == ConnectionQuality.UNKNOWN && mTries < 10) {
                // For example, if the class stays UNKNOWN, retries run with mTries at 1 through
                // 10. The check after the tenth then takes the mTries == 10 branch.
                mTries++;
                new DownloadImage().execute(mURL);
            }
            else if(mConnectionClass == ConnectionQuality.UNKNOWN && mTries == 10)
            {
                // A speed of 0 falls through every band in setSignalStatus and shows UNKNOWN.
                setSignalStatus(0);
            }
            else {
                setSignalStatus(Math.round(mConnectionClassManager.getDownloadKBitsPerSecond()));
            }

            // Update the UI state accordingly
            if (!mDeviceBandwidthSampler.isSampling()) {
                mRunningBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network at all, as well as when the active one is
        // not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns null unless Wi-Fi is connected with a non-empty SSID. The system wraps the SSID in
     * double quotes, so they are stripped and the result trimmed before it is shown.
     */
    public String getCurrentSsid() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.getSSID())) {
                return connectionInfo.getSSID().replace("\"", "").trim();
            }
        }
        return null;
    }

    /**
     * Walks every interface and address in enumeration order and returns the first non-loopback
     * address of the requested family. An address counts as IPv4 when it has no colon. For IPv6,
     * the zone after % is removed and the rest upper-cased, so "fe80::1%wlan0" becomes "FE80::1".
     * Any exception, or no match, gives "".
     */
    public String getLocalIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':')<0;
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                // strip the IPv6 zone index
                                int delim = sAddr.indexOf('%');
                                return delim<0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) { }
        return "";
    }


    /**
     * The activity is finished first and the helper's ad is shown afterwards; the helper holds
     * this activity from onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (adLoadHelper != null)
        adLoadHelper.showAd();
    }
}
