/*
 * Abstract base for the app's screens, handling locale, ads, feature navigation, permissions and
 * carrier detection. onCreate sets the shared context and PreferenceHelper, and onResume either
 * initializes the MoPub SDK or, once it is ready, creates and loads one interstitial per screen.
 * That interstitial may show on back press, a failed load schedules a retry after ten seconds, and
 * onDestroy frees both ad views. Feature tiles route through onItemClick, which opens screens
 * directly or asks for permissions and continues in onRequestPermissionsResult. The static
 * carrierNames and detectedApps lists carry data between screens.
 */
package com.teldarex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.teldarex.R;
import com.teldarex.adapter.ItemAdapter;
import com.teldarex.model.AppInfo;
import com.teldarex.model.NetworkDetails;
import com.teldarex.task.InterstitialRetryTask;
import com.teldarex.task.SdkInitializationCallback;
import com.teldarex.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import app.signal.model.FeatureItem;
import lib.locale.util.LocaleHelper;

public abstract class BaseActivity extends AppCompatActivity implements MoPubInterstitial.InterstitialAdListener, ItemAdapter.OnItemClickListener {
    /**
     * Static, so carrier names outlive single activities. Each checkCellularNetwork clears this
     * list and fills it with the carriers active now.
     */
    public static List<String> carrierNames = new ArrayList<>();
    /**
     * Static list shared with AppListActivity and BlockMicrophoneActivity; it stays null until
     * BlockMicrophoneActivity creates it.
     */
    public static List<AppInfo> detectedApps;
    /**
     * Set to this activity in onCreate, so it is null before that runs.
     */
    public Context context;
    public double latitude = 0.0d;
    public double longitude = 0.0d;
    public PreferenceHelper preferenceHelper;
    /**
     * Created on a connected onResume once the SDK is ready; destroyed and set back to null in
     * onDestroy.
     */
    public MoPubInterstitial interstitialAd = null;
    public NetworkDetails networkHelper;

    public MoPubView bannerView;
    /**
     * Read only by the pre-API-22 branch of checkCellularNetwork, which skips the SIM lookup while
     * it is null.
     */
    public TelephonyManager telephonyManager;

    /**
     * Keeps the view in bannerView so onDestroy can destroy it. Example: a 1280-pixel-high screen
     * in RadiationDetectionActivity hides the banner without loading, while a 1920-pixel-high one
     * shows it and loads.
     */
    public void loadBannerAd(MoPubView adView) {
        this.bannerView = adView;
        adView.setAdUnitId(getString(R.string.mopub_banner_id));
        adView.setAutorefreshEnabled(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Small screens hide the banner on the radiation and noise screens
        if (displayMetrics.heightPixels <= 1280 && ((((Object) this) instanceof RadiationDetectionActivity) || (((Object) this) instanceof NoiseDetectionActivity))) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * With from "check" the language is saved and applied, and this screen's own intent is started
     * again, finishing it first when it is a ChooseLanguageActivity. Any other from value also
     * stores APP_DEFAULT_LANGUAGE, opens SplashActivity and closes every activity in the task with
     * finishAffinity.
     */
    public void changeLanguage(AppCompatActivity activity, String from, String lan) {
        if (from.equalsIgnoreCase("check")) {
            // The language is saved and applied before any screen is restarted.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("language_key", lan).apply();
            LocaleHelper.changeLang(this, lan);
            Intent intent = getIntent();
            if (this.context instanceof ChooseLanguageActivity) {
                ((ChooseLanguageActivity) this.context).finish();
            }
            startActivity(intent);
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("language_key", lan).apply();
        LocaleHelper.changeLang(this, lan);
        SharedPreferences.Editor editor = this.preferenceHelper.preferences.edit();
        editor.putString("APP_DEFAULT_LANGUAGE", lan);
        editor.apply();
        activity.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(new Intent(this.context, SplashActivity.class));
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only on ad-bearing screens and only when ready; finish runs in
        // every case, straight after show.
        BackPressHandler.handle();
        if (!(this instanceof OtherFeaturesActivity) && !(this instanceof ChooseLanguageActivity) && !(this instanceof SettingsActivity) && !(((Object) this) instanceof AboutAppActivity) && !(this instanceof AppDisclaimerActivity)) {
            if (this.interstitialAd != null && this.interstitialAd.isReady()) {
                this.interstitialAd.show();
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.preferenceHelper = new PreferenceHelper(this);
        try {
            int labelRes = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).labelRes;
            // A labelRes of 0 means the manifest entry has no label resource, so the default title
            // stays.
            if (labelRes != 0) {
                setTitle(labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Ads are destroyed before super.onDestroy and the fields cleared, so a later pass skips
        // them.
        if (this.bannerView != null) {
            this.bannerView.destroy();
            this.bannerView = null;
        }
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
            this.interstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // A Handler created here posts to the current thread's looper; every failed load schedules
        // another retry 10000 ms (10 s) later.
        Handler handler = new Handler();
        handler.postDelayed(new InterstitialRetryTask(this), 10000L);
    }

    /**
     * Opens the tapped tile's screen, chosen by label. Network, noise, phone configuration and
     * microphone blocker first ask for missing permissions; onRequestPermissionsResult goes on.
     */
    @Override
    public void onItemClick(FeatureItem item) {
        String label = item.label;
        // Labels are matched, ignoring case, against localized strings in this order; the first
        // match wins and an unmatched label does nothing.
        if (label.equalsIgnoreCase(getString(R.string.generate_bar_code))) {
            startActivity(new Intent(this, GenerateQRActivity.class));
        } else if (label.equalsIgnoreCase(getString(R.string.scan_bar_code))) {
            startActivity(new Intent(this, ScannedItemActivity.class));
        } else if (label.equalsIgnoreCase(getString(R.string.network))) {
            // These three permissions match the three results that request code 2 reads.
            String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
            if (isAnyPermissionMissing(this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions, 2);
            } else {
                checkCellularNetwork();
            }
        } else if (label.equalsIgnoreCase(getString(R.string.hidden_camera))) {
            startActivity(new Intent(this, HiddenCamActivity.class));
        } else if (label.equalsIgnoreCase(getString(R.string.detect_radiation))) {
            startActivity(new Intent(this, RadiationDetectionActivity.class));
        } else if (label.equalsIgnoreCase(getString(R.string.detect_noise))) {
            openOrRequest(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"}, 5, NoiseDetectionActivity.class);
        } else if (label.equalsIgnoreCase(getString(R.string.microphone_blocker))) {
            openOrRequest(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"}, 16, BlockMicrophoneActivity.class);
        } else if (label.equalsIgnoreCase(getString(R.string.block_camera))) {
            startActivity(new Intent(this, CameraBlockActivity.class));
        } else if (label.equalsIgnoreCase(getString(R.string.data_speed))) {
            startActivity(new Intent(this, DataSpeedActivity.class));
        } else if (label.equalsIgnoreCase(getString(R.string.phone_config))) {
            // The phone configuration tile opens MainActivity under request code 6, which checks
            // only the single result.
            openOrRequest(new String[]{"android.permission.READ_PHONE_STATE"}, 6, MainActivity.class);
        } else if (label.equalsIgnoreCase(getString(R.string.about_app))) {
            startActivity(new Intent(this, AboutAppActivity.class));
        } else if (label.equalsIgnoreCase(getString(R.string.settings))) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    /** Opens screen, or first asks for permissions under requestCode when any is missing. */
    private void openOrRequest(String[] permissions, int requestCode, Class<?> screen) {
        if (isAnyPermissionMissing(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            startActivity(new Intent(this, screen));
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
    }

    /**
     * Request codes: 2 runs the carrier check, 5 opens noise detection, 6 opens main, 7 opens
     * infrared scanning and 16 opens microphone blocking. Codes 2, 5 and 16 read three results
     * after checking only length > 0, so those requests must ask for at least three permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            switch (requestCode) {
                case 5:
                    // An empty results array means the request was cancelled, so nothing opens.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            startActivity(new Intent(this, NoiseDetectionActivity.class));
                            return;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                case 6:
                    // Only the first result is checked, matching the single READ_PHONE_STATE
                    // permission asked for under code 6.
                    if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    try {
                        startActivity(new Intent(this, MainActivity.class));
                        return;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        return;
                    }
                case 7:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            startActivity(new Intent(this, ScanInfraredActivity.class));
                            return;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                default:
                    // Only code 16 is handled here; any other code is ignored.
                    switch (requestCode) {
                        case 16:
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                                try {
                                    startActivity(new Intent(this, BlockMicrophoneActivity.class));
                                    return;
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    return;
                                }
                            } else {
                                return;
                            }
                        default:
                            return;
                    }
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            // Exceptions from the carrier check are printed and not passed on.
            try {
                checkCellularNetwork();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refills carrierNames with the current carriers, then opens MobileNetworkActivity or, if none
     * is found, shows a centered toast. From API 22 it reads every active subscription, keeping
     * names that are non-empty and not equal, ignoring case, to the localized no-service or
     * emergency-only text; older devices read the SIM operator name and reject it when it contains
     * either text. Example: subscriptions "Carrier A" and "No service" leave ["Carrier A"] and
     * open the network screen.
     */
    public final void checkCellularNetwork() {
        if (carrierNames == null) {
            carrierNames = new ArrayList<>();
        }
        carrierNames.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // Without READ_PHONE_STATE it returns with the list already cleared, showing neither
            // the toast nor the network screen.
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            if (subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
                for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                    String carrierName = subscriptionInfo.getCarrierName().toString();
                    if (!carrierName.isEmpty() && !carrierName.equalsIgnoreCase(getResources().getString(R.string.no_service)) && !carrierName.equalsIgnoreCase(getResources().getString(R.string.emergency_calls_only))) {
                        carrierNames.add(carrierName);
                    }
                }
            }
        } else if (this.telephonyManager != null) {
            String carrierName = this.telephonyManager.getSimOperatorName();
            if (!carrierName.isEmpty() && !carrierName.toLowerCase().contains(getResources().getString(R.string.no_service).toLowerCase()) && !carrierName.toLowerCase().contains(getResources().getString(R.string.emergency_calls_only).toLowerCase())) {
                carrierNames.add(carrierName);
            }
        }
        if (carrierNames == null || carrierNames.isEmpty()) {
            showToast(this.context, getResources().getString(R.string.no_cellular_network));
        } else {
            startActivity(new Intent(this, MobileNetworkActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNetworkAvailable()) {
            if (MoPub.isSdkInitialized()) {
                if (!(this instanceof SplashActivity) && !(this instanceof ChooseLanguageActivity) && !(this instanceof OtherFeaturesActivity) && !(this instanceof SettingsActivity) && !(((Object) this) instanceof AboutAppActivity) && !(this instanceof AppDisclaimerActivity)) {
                    // Created once per activity with this as listener, and loaded again only when
                    // not already ready.
                    if (this.interstitialAd == null) {
                        this.interstitialAd = new MoPubInterstitial(this, getString(R.string.mopub_inter_id));
                        this.interstitialAd.setInterstitialAdListener(this);
                    }
                    if (this.interstitialAd != null && !this.interstitialAd.isReady()) {
                        this.interstitialAd.load();
                        return;
                    }
                    return;
                }
                return;
            }
            // The SDK is initialized with the interstitial ad unit id and logging turned off.
            SdkConfiguration.Builder builder = new SdkConfiguration.Builder(getString(R.string.mopub_inter_id));
            builder.withLogLevel(MoPubLog.LogLevel.NONE);
            MoPub.initializeSdk(this, builder.build(), SdkInitializationCallback.INSTANCE);
        }
    }

    public void showNoInternetToast() {
        Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true at the first permission not granted; a null context or array, or an empty
     * array, gives false, so callers go on to open the screen.
     */
    public boolean isAnyPermissionMissing(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * A connecting network counts as available; a missing ConnectivityManager or no active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    /**
     * Unlike showNoInternetToast, this toast is centered on screen.
     */
    public void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
