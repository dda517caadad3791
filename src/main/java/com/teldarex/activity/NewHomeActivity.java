/*
 * Home screen that shows a grid of feature tiles and sends each tap to its screen, asking for
 * runtime permissions first where a feature needs them. On start it loads an interstitial ad when
 * online, logs an analytics event and stores the device location in static fields. The network and
 * phone-configuration tiles share one flow. onItemClick records which tile was tapped in
 * selectedChoice. Once the permission is granted, now or later, getUserTelephonyInfo fills the
 * public static SIM fields and lists, then either opens availableNetworkDialog or starts
 * MainActivity. selectedChoice is read at the end of that flow, so it must be set before the
 * permission request.
 */
package com.teldarex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldarex.R;
import com.teldarex.adapter.AutoFitGridLayoutManager;
import com.teldarex.adapter.RecyclerViewAdapter;
import com.teldarex.model.AppData;
import com.teldarex.model.SimDetailsModel;
import com.teldarex.model.TelephonyInfo;
import com.teldarex.utils.AdLoadHelper;
import com.teldarex.utils.ConnectivityReceiver;
import com.teldarex.utils.GPSTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewHomeActivity extends AppCompatActivity implements RecyclerViewAdapter.ItemListener {

    private GPSTracker gpsTracker;
    private TelephonyManager telephonyManager;
    private TelephonyInfo telephonyInfo;

    /**
     * Public static so other classes can read them after getUserTelephonyInfo has run. Every call
     * resets them to empty strings, or 0 for mcc and mnc, before refilling, so values from an
     * earlier call never carry over.
     */
    public static String mobileNo, dataRoaming, countryIso, imeiSIM1, imeiSIM2, isSIM1Ready,
            isSIM2Ready, isDualSIM;
    public static int mcc = 0, mnc = 0;
    private ArrayList<String> carrierNameList, dataRoamingList;
    /**
     * These lists are created fresh on every getUserTelephonyInfo call. Any list reference taken
     * earlier keeps pointing at the old contents.
     */
    public static ArrayList<String> IMEIList, simWorkingList;
    public static ArrayList<Bitmap> simIconList;
    public static ArrayList<SimDetailsModel> simDetailsList;
    /** The subscriptions in the order of carrierNameList, which availableNetworkDialog lists. */
    public static ArrayList<SubscriptionInfo> subscriptionInfoList;

    /**
     * 0 means the network tile, 1 means the phone-configuration tile, and the initial -1 means
     * getUserTelephonyInfo ends without opening anything. It survives the permission round trip,
     * which is how onRequestPermissionsResult knows which screen to open.
     */
    private int selectedChoice = -1;
    /**
     * Index of the row checked in availableNetworkDialog. It is passed as the "index" extra and is
     * reset to 0 each time the dialog is built.
     */
    private int itemSelected = 0;
    private AlertDialog alertDialog;

    private AdLoadHelper adLoadHelper;

    // Firebase Analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Stay at their previous values, 0.0 at first, when the tracker cannot give a location.
     */
    public static double latitude, longitude;

    /**
     * Request code matched by the literal 2 in onRequestPermissionsResult. Changing one without
     * the other stops the network and phone-configuration flows from continuing after a grant.
     */
    private int PERMISSION = 2;
    private String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };

    private int AUDIO_PERMISSION = 5;
    /**
     * The order matters: onRequestPermissionsResult checks grantResults at indexes 0, 1 and 2 in
     * this same order. The request code is matched by the literal 5.
     */
    private String[] AUDIO_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    AppData appData;
    List<AppData> appDataList;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);

        gpsTracker = new GPSTracker(this);
        adLoadHelper = new AdLoadHelper(this, this);

        recyclerView = findViewById(R.id.recyclerView);
        // 500 is passed as given to AutoFitGridLayoutManager.
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(this, 500);
        recyclerView.setLayoutManager(layoutManager);

        appDataList = new ArrayList<>();

        // Tile labels come from the same string resources that onItemClick compares against.
        // Renaming a resource therefore keeps tap routing in step, but two tiles with the same
        // label would always take the first matching branch.
        appData = new AppData(getString(R.string.generate_bar_code), R.mipmap.ic_qr_scanner, "#26418f");
        appDataList.add(appData);
        appData = new AppData(getString(R.string.scan_bar_code), R.mipmap.ic_qr_scanner, "#255d00");
        appDataList.add(appData);
        appData = new AppData(getString(R.string.network), R.mipmap.ic_network, "#a00037");
        appDataList.add(appData);
        appData = new AppData(getString(R.string.data_speed), R.mipmap.ic_data, "#34515e");
        appDataList.add(appData);
        appData = new AppData(getString(R.string.detect_radiation), R.mipmap.ic_radiation, "#8c9900");
        appDataList.add(appData);
        appData = new AppData(getString(R.string.detect_noise), R.mipmap.ic_sound, "#caa052");
        appDataList.add(appData);
        appData = new AppData(getString(R.string.block_camera), R.mipmap.ic_camera, "#005cb2");
        appDataList.add(appData);
        appData = new AppData(getString(R.string.hidden_camera), R.mipmap.ic_camera, "#006978");
        appDataList.add(appData);
        appData = new AppData(getString(R.string.phone_config), R.mipmap.ic_phone, "#00251a");
        appDataList.add(appData);
        appData = new AppData(getString(R.string.rate_app), R.mipmap.ic_about_app, "#805acb");
        appDataList.add(appData);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this , appDataList, this);
        recyclerView.setAdapter(adapter);

        // Interstitial ad
        if (ConnectivityReceiver.isConnected()) {
            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
            if (adLoadHelper != null) {
                adLoadHelper.loadInterestialAd();
            }
        }

        // Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        int sessionDuration = 20000; // milliseconds
        // 20000 ms is 20 seconds of activity before analytics counts a session.
        mFirebaseAnalytics.setMinimumSessionDuration(sessionDuration);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getString(R.string.app_name));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getString(R.string.app_name));
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        // Runs on every onCreate, so a recreated activity logs the event again.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // Get location
        if (gpsTracker != null) {
            // The location is read once here and not refreshed later in this class.
            if (gpsTracker.canGetLocation()) {
                latitude = gpsTracker.getLatitude();
                longitude = gpsTracker.getLongitude();
            }
        }
    }

    @Override
    public void onItemClick(AppData item) {
        // Routing uses case-insensitive comparison of the displayed label, not the tile position.
        if (item.getItemName().equalsIgnoreCase(getString(R.string.generate_bar_code))) {
            startActivity(new Intent(this, GenerateQRActivity.class));
        } else if (item.getItemName().equalsIgnoreCase(getString(R.string.scan_bar_code))) {
            startActivity(new Intent(this, ScannedItemActivity.class));
        } else if (item.getItemName().equalsIgnoreCase(getString(R.string.network))) {
            // Set before the permission check so that getUserTelephonyInfo, called now or from
            // onRequestPermissionsResult, shows the carrier dialog.
            selectedChoice = 0;
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION);
            } else {
                // getUserTelephonyInfo calls toUpperCase on telephony results. A null result
                // throws NullPointerException, which is caught here so the tap does not crash, but
                // the dialog or next screen is then not shown.
                try {
                    getUserTelephonyInfo();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else if (item.getItemName().equalsIgnoreCase(getString(R.string.data_speed))) {
            startActivity(new Intent(this, DataSpeedActivity.class));
        } else if (item.getItemName().equalsIgnoreCase(getString(R.string.detect_radiation))) {
            startActivity(new Intent(this, RadiationDetectionActivity.class));
        } else if (item.getItemName().equalsIgnoreCase(getString(R.string.detect_noise))) {
            // The noise screen opens here only if all three audio and storage permissions are
            // already held. Otherwise it opens from onRequestPermissionsResult after the grant.
            if (!hasPermissions(this, AUDIO_PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, AUDIO_PERMISSIONS, AUDIO_PERMISSION);
            } else {
                startActivity(new Intent(this, NoiseDetectionActivity.class));
            }
        } else if (item.getItemName().equalsIgnoreCase(getString(R.string.block_camera))) {
            startActivity(new Intent(this, CameraBlockActivity.class));
        } else if (item.getItemName().equalsIgnoreCase(getString(R.string.hidden_camera))) {
            startActivity(new Intent(this, HiddenCamActivity.class));
        } else if (item.getItemName().equalsIgnoreCase(getString(R.string.phone_config))) {
            // Same flow as the network tile, except that getUserTelephonyInfo then starts
            // MainActivity instead of the dialog.
            selectedChoice = 1;
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION);
            } else {
                try {
                    getUserTelephonyInfo();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else if (item.getItemName().equalsIgnoreCase(getString(R.string.rate_app))) {
            startActivity(new Intent(this, AboutAppActivity.class));
        }
    }

    /**
     * Returns false at the first permission not granted and true only when all are granted. With a
     * null context, a null array or an empty array the loop does not run, so it returns true. For
     * example, READ_PHONE_STATE granted but RECORD_AUDIO denied gives false.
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only the first result is checked, since PERMISSIONS holds just READ_PHONE_STATE.
                // A denial does nothing and the user must tap the tile again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        getUserTelephonyInfo();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 5:
                // All three grants are required. A partial grant leaves the user on this screen
                // with no message.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        && (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                        && ((grantResults[2] == PackageManager.PERMISSION_GRANTED))) {
                    try {
                        startActivity(new Intent(this, NoiseDetectionActivity.class));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @SuppressLint("MissingPermission")
    private void getUserTelephonyInfo() {
        // Both lookups are repeated on every call rather than cached in onCreate.
        telephonyInfo = TelephonyInfo.getInstance(this);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        carrierNameList = new ArrayList<>();
        dataRoamingList = new ArrayList<>();
        IMEIList = new ArrayList<>();
        simWorkingList = new ArrayList<>();
        simIconList = new ArrayList<>();
        simDetailsList = new ArrayList<>();
        subscriptionInfoList = new ArrayList<>();

        mobileNo = "";
        dataRoaming = "";
        countryIso = "";
        imeiSIM1 = "";
        imeiSIM2 = "";
        isSIM1Ready = "";
        isSIM2Ready = "";
        isDualSIM = "";
        mcc = 0;
        mnc = 0;

        if (telephonyInfo != null) {
            // This branch runs only when the string form of isDualSIM() reads "true", ignoring
            // case.
            if (String.valueOf(telephonyInfo.isDualSIM()).toUpperCase().equalsIgnoreCase("true")) {
                // Device is dual sim

                // Get IMSI of SIM
                imeiSIM1 = telephonyInfo.getImsiSIM1().toUpperCase();
                IMEIList.add(imeiSIM1);
                imeiSIM2 = telephonyInfo.getImsiSIM2().toUpperCase();
                IMEIList.add(imeiSIM2);

                // Two slots returning the same getImsiSIM value count as one SIM. For example,
                // "ABC" and "abc" compare equal here, so isDualSIM becomes "false".
                if (!imeiSIM1.equalsIgnoreCase(imeiSIM2)) {
                    // Both SIM's are used
                    isDualSIM = "true";
                } else {
                    // Only one SIM is used
                    isDualSIM = "false";
                }

                // Check if SIM cards are Ready or not
                isSIM1Ready = String.valueOf(telephonyInfo.isSIM1Ready()).toUpperCase();
                // simWorkingList holds "TRUE" or "FALSE" strings in slot order, index 0 for SIM 1.
                simWorkingList.add(isSIM1Ready);
                isSIM2Ready = String.valueOf(telephonyInfo.isSIM2Ready()).toUpperCase();
                simWorkingList.add(isSIM2Ready);
            } else {
                // Device is not dual sim
                isDualSIM = "false";
                imeiSIM1 = telephonyInfo.getImsiSIM1().toUpperCase();
                IMEIList.add(imeiSIM1);
                isSIM1Ready = String.valueOf(telephonyInfo.isSIM1Ready()).toUpperCase();
                simWorkingList.add(isSIM1Ready);
            }
        }

        // API 22 is the first level with SubscriptionManager. Older devices read a single SIM
        // through TelephonyManager.
        if (Build.VERSION.SDK_INT >= 22) {
            // New API
            SubscriptionManager subscriptionManager = (SubscriptionManager) this.getSystemService(TELEPHONY_SUBSCRIPTION_SERVICE);

            // If the permission is missing, the method returns here with only the TelephonyInfo
            // values filled. No dialog or next screen opens.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            List subsInfoList = subscriptionManager.getActiveSubscriptionInfoList();

            if (subsInfoList != null && subsInfoList.size() > 0) {
                Iterator it = subsInfoList.iterator();
                while (it.hasNext()) {
                    SubscriptionInfo info = (SubscriptionInfo) it.next();
                    String carrierName = info.getCarrierName().toString().toUpperCase();
                    info.getSubscriptionId();
                    Bitmap icon = info.createIconBitmap(this);
                    // These scalar fields are overwritten on each pass, so after the loop they
                    // hold the last active subscription's values.
                    mobileNo = info.getNumber();
                    countryIso = info.getCountryIso().toUpperCase();
                    dataRoaming = String.valueOf(info.getDataRoaming()).toUpperCase();
                    mcc = info.getMcc();
                    mnc = info.getMnc();

                    // Only subscriptions with a carrier name add their icon and roaming entry, so
                    // get(i) below pairs each carrier with its own subscription's roaming.
                    if (!carrierName.isEmpty()) {
                        carrierNameList.add(carrierName);
                        subscriptionInfoList.add(info);
                        if (icon != null) {
                            simIconList.add(icon);
                        }
                        if (!dataRoaming.isEmpty()) {
                            dataRoamingList.add(dataRoaming);
                        }
                    }
                }

                if (!carrierNameList.isEmpty()) {
                    for (int i = 0; i < carrierNameList.size(); i++) {

                        SimDetailsModel simDetailsModel = new SimDetailsModel();
                        simDetailsModel.setSim_operator(carrierNameList.get(i));
                        simDetailsModel.setSim_roaming(dataRoamingList.get(i));
                        simDetailsList.add(simDetailsModel);
                    }
                }
            }
        } else {
            if (telephonyManager != null) {
                // In this path only one carrier is read. dataRoaming and countryIso are not
                // upper-cased here, so they read "true"/"false" in lowercase, unlike the
                // "TRUE"/"FALSE" from the newer path.
                String carrierName = telephonyManager.getSimOperatorName().toString().toUpperCase();
                countryIso = telephonyManager.getSimCountryIso();
                dataRoaming = String.valueOf(telephonyManager.isNetworkRoaming());

                if (!carrierName.isEmpty()) {
                    carrierNameList.add(carrierName);
                }

                if (!dataRoaming.isEmpty()) {
                    dataRoamingList.add(dataRoaming);
                }
            }
            if (!carrierNameList.isEmpty()) {
                for (int i = 0; i < carrierNameList.size(); i++) {
                    SimDetailsModel detailsModel = new SimDetailsModel();
                    detailsModel.setSim_operator(carrierNameList.get(i));
                    detailsModel.setSim_roaming(dataRoamingList.get(i));
                    simDetailsList.add(detailsModel);
                }
            }
        }

        // With selectedChoice still at -1, neither branch runs and the call only refreshes the
        // static data.
        if (selectedChoice == 0) {
            // Check available network
            if (carrierNameList.size() != 0) {
                availableNetworkDialog(carrierNameList);
            } else {
                Toast.makeText(this, "Cellular network(s) not available in phone", Toast.LENGTH_SHORT).show();
            }
        } else if (selectedChoice == 1) {
            // Show phone configuration
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * At most the first two carriers are offered. Row index i maps to networks.get(i), and the
     * chosen index and name are passed to MobileNetworkActivity.
     */
    private void availableNetworkDialog(final ArrayList<String> networks) {
        String[] items;
        // A one-element array so the anonymous listeners can change the choice; a plain local
        // String would have to be effectively final.
        final String[] selectedCarrier = {""};

        if (networks != null) {
            if (!networks.isEmpty()) {
                if (networks.size() == 1) {
                    items = new String[]{networks.get(0)};
                } else {
                    items = new String[]{networks.get(0), networks.get(1)};
                }

                itemSelected = 0;
                // Starts with the first carrier chosen, so pressing OK without touching the list
                // sends index 0 and networks.get(0).
                selectedCarrier[0] = networks.get(itemSelected);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Available Network(s)");
                builder.setSingleChoiceItems(items, itemSelected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only rows 0 and 1 exist, so the default case is never reached with the
                        // items built above.
                        switch (which) {
                            case 0:
                                itemSelected = which;
                                selectedCarrier[0] = networks.get(itemSelected);
                                break;
                            case 1:
                                itemSelected = which;
                                selectedCarrier[0] = networks.get(itemSelected);
                                break;
                            default:
                                break;
                        }
                    }
                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A carrier name of "No service", in any case, shows a toast instead of
                        // opening the network screen.
                        if (selectedCarrier[0].equalsIgnoreCase("No service")) {
                            Toast.makeText(NewHomeActivity.this, "Cellular network not available in phone", Toast.LENGTH_SHORT).show();
                        } else {
                            startActivity(new Intent(NewHomeActivity.this, MobileNetworkActivity.class).putExtra("index", itemSelected).putExtra("carrierName", selectedCarrier[0]));
                        }
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    // Left empty; pressing the button only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                // Kept in a field, but it is not read again anywhere in this class.
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish() runs after the default back handling, so the home screen always closes on back.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
