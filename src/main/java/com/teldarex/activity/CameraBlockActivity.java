/*
 * Lets the user block the device camera by making DevicePolicyReceiver an active device admin and
 * calling setCameraDisabled, and unblock it by removing that admin. Taps on the two status images
 * first flip the views and status text. onActivityResult then sets the state from the admin
 * request's result, and onResume re-derives it from isAdminActive each time the screen returns. A
 * first-run flag in shared preferences decides whether an explanation dialog comes before the
 * admin request. The screen also lists installed apps that request the camera permission and
 * drives a banner ad and an AdLoadHelper through the lifecycle.
 */
package com.teldarex.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teldarex.R;
import com.teldarex.utils.AdLoadHelper;
import com.teldarex.utils.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;

public class CameraBlockActivity extends AppCompatActivity {

    private static final String LOG_TAG = "CameraBlock";
    /**
     * Request code for the device admin screen; onActivityResult applies the camera policy only
     * for a successful result carrying this code.
     */
    protected static final int REQUEST_ENABLE = 1;

    ComponentName componentName;
    DevicePolicyManager devicePolicyManager;
    PackageManager packageManager;

    private TextView txt_info, txt_camera_status;
    private ImageView img_block, img_unblock;
    private List<String> appsList = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Null until isFirstTime first reads the preference, then cached for the life of this
     * instance.
     */
    private Boolean firstTime = null;

    /**
     * Set to the most recently created instance in onCreate, so getInstance returns null before
     * any instance has been created.
     */
    public static CameraBlockActivity mInstance;
    private AdLoadHelper adLoadHelper;
    private AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_block);

        adLoadHelper = new AdLoadHelper(this, this);

        mInstance = this;
        devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        componentName = new ComponentName(this, DevicePolicyReceiver.class);
        packageManager = getPackageManager();

        progressDialog = new ProgressDialog(this);

        img_block = (ImageView) findViewById(R.id.img_block);
        img_unblock = (ImageView) findViewById(R.id.img_unblock);
        txt_info = (TextView) findViewById(R.id.txt_info);
        txt_camera_status = (TextView) findViewById(R.id.txt_camera_status);
        mAdView = (AdView) findViewById(R.id.camera_block_banner);

        img_unblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both paths can end in goToDeviceAdmin, because the dialog's Continue button
                // calls it too. Either way the views below switch to blocked before the admin
                // result is known, and onActivityResult switches them back if the request is not
                // accepted.
                if (isFirstTime()) {
                    showDescDialog();
                } else {
                    goToDeviceAdmin();
                }
                img_unblock.setVisibility(View.GONE);
                img_block.setVisibility(View.VISIBLE);

                txt_camera_status.setText(getString(R.string.camera_blocked));
            }
        });

        img_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the admin takes away this app's device admin rights. The UI switches to
                // unblocked at once without waiting for any callback, and onResume later shows the
                // state based on isAdminActive.
                if (devicePolicyManager != null && componentName != null) {
                    devicePolicyManager.removeActiveAdmin(componentName);
                }
                img_unblock.setVisibility(View.VISIBLE);
                img_block.setVisibility(View.GONE);

                txt_camera_status.setText(getString(R.string.camera_unblocked));
            }
        });


        //set the font type
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/mt_regular.ttf");
        txt_info.setTypeface(face);
        txt_camera_status.setTypeface(face);

        //set the font type for buttons
        TextView btn_apps = (TextView) findViewById(R.id.btn_apps);
        btn_apps.setTypeface(face);

        // The banner is requested only if ConnectivityReceiver reports a connection at creation
        // time; pause, resume and destroy are still forwarded to mAdView either way.
        if (ConnectivityReceiver.isConnected()){
            loadAdBanner();
        }

    } //onCreate() : end


    private void loadAdBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void showDescDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by back or outside taps, so one of its two buttons always
        // decides what happens next.
        builder.setCancelable(false);
        TextView message = new TextView(this);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/mt_regular.ttf");
        message.setText(getString(R.string.dialog_info));
        message.setTypeface(face);
        message.setTextSize(getResources().getDimension(R.dimen.twelvesp));
        builder.setMessage(message.getText().toString());
        builder.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                goToDeviceAdmin();
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel undoes the blocked state that the image tap already showed, since no
                // admin request is made on this path.
                img_unblock.setVisibility(View.VISIBLE);
                img_block.setVisibility(View.GONE);

                txt_camera_status.setText(getString(R.string.camera_unblocked));
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void goToDeviceAdmin() {
        // Opens the system screen that asks the user to activate DevicePolicyReceiver as device
        // admin, with the app_name_info string as the explanation. The user's answer comes back in
        // onActivityResult under REQUEST_ENABLE.
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(
                DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                componentName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.app_name_info));
        startActivityForResult(intent, REQUEST_ENABLE);
    }

    /**
     * Returns true only when the stored flag is still true, and then writes false back at once
     * with a blocking commit. Because the value is cached in firstTime, a true result holds for
     * the rest of this instance: later taps in the same instance show the dialog again, while a
     * recreated instance reads false.
     */
    private boolean isFirstTime() {
        if (firstTime == null) {
            SharedPreferences preferences = getSharedPreferences("first_time", Context.MODE_PRIVATE);
            firstTime = preferences.getBoolean("firstTime", true);
            if (firstTime) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("firstTime", false);
                editor.commit();
            }
        }
        return firstTime;
    }


    public static CameraBlockActivity getInstance() {
        return mInstance;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Example: RESULT_OK with REQUEST_ENABLE means the admin is now active, so
        // setCameraDisabled can be applied. Any other result, such as RESULT_CANCELED when the
        // user backs out, returns the views to unblocked.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ENABLE:
                    devicePolicyManager.setCameraDisabled(componentName, true);
                    img_unblock.setVisibility(View.GONE);
                    img_block.setVisibility(View.VISIBLE);
                    txt_camera_status.setText(getString(R.string.camera_blocked));
                    break;
            }
        } else {
            img_unblock.setVisibility(View.VISIBLE);
            img_block.setVisibility(View.GONE);
            txt_camera_status.setText(getString(R.string.camera_unblocked));
        }
    }

    /**
     * Reports only whether the receiver is an active admin, not whether the camera policy is
     * actually set.
     */
    private boolean isMyDevicePolicyReceiverActive() {
        return devicePolicyManager.isAdminActive(componentName);
    }

    /**
     * Its public (View) signature is the form a layout onClick attribute requires. It scans every
     * installed app, asks PackageManager for that app's requested permissions, and adds the app's
     * label once for each entry matching android.permission.CAMERA, ignoring case. Apps whose
     * package cannot be found on the second lookup are skipped by the catch.
     */
    public void getListOfApps(View view) {
        if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
        // Clearing first keeps repeated taps from piling up names from earlier scans.
        appsList.clear();
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            try {
                PackageInfo info = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = info.requestedPermissions;
                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i].equalsIgnoreCase("android.permission.CAMERA")) {
                            String appName = packageInfo.loadLabel(getPackageManager()).toString();
                            appsList.add(appName);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Any exception from dismissing the progress dialog or building the list dialog is
        // swallowed, so a failure here leaves no dialog and reports no error.
        try {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            showAppsListDialog(appsList);
        } catch (Exception e) {
            //do nothing
        }

    } //getListOfApps() : end

    private void showAppsListDialog(List<String> appsList) {
        // An empty list gives an empty array, and the dialog then shows only its title and the
        // Close button.
        final CharSequence[] items = appsList.toArray(new CharSequence[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Apps");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //do nothing
            }
        });
        builder.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: if the admin was removed in system settings while this screen was away,
        // isAdminActive is false here and the screen shows unblocked, even though the last tap
        // showed blocked.
        if (isMyDevicePolicyReceiverActive()) {
            img_unblock.setVisibility(View.GONE);
            img_block.setVisibility(View.VISIBLE);
            txt_camera_status.setText(getString(R.string.camera_blocked));
        } else {
            img_unblock.setVisibility(View.VISIBLE);
            img_block.setVisibility(View.GONE);
            txt_camera_status.setText(getString(R.string.camera_unblocked));
        }
        if (mAdView != null) {
            mAdView.resume();
        }
    } //onResume() : end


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
        // adLoadHelper.showAd runs after the activity has already been told to finish.
        finish();
        if (adLoadHelper != null) {
            adLoadHelper.showAd();
        }

    }

    /**
     * The device admin receiver that componentName refers to. As a public static nested class, it
     * can be created by the system without an instance of the activity.
     */
    public static class DevicePolicyReceiver
            extends DeviceAdminReceiver {

        @Override
        public CharSequence onDisableRequested(Context context, Intent intent) {
            // The returned text is what the system shows when the user asks to deactivate this
            // admin.
            return "Requesting to disable Device Admin";
        }

        @Override
        public void onEnabled(Context context, Intent intent) {
        }

        @Override
        public void onDisabled(Context context, Intent intent) {
        }

        @Override
        public void onPasswordFailed(Context context, Intent intent) {
        }

        @Override
        public void onPasswordSucceeded(Context context, Intent intent) {
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onPasswordChanged(Context context, Intent intent) {
            DevicePolicyManager dpm = (DevicePolicyManager) context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName cn = new ComponentName(context,
                    DevicePolicyReceiver.class);
            // A zero timeout turns off password expiration for this admin after every password
            // change.
            dpm.setPasswordExpirationTimeout(cn, 0L);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onPasswordExpiring(Context context, Intent intent) {
            DevicePolicyManager dpm = (DevicePolicyManager) context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName cn = new ComponentName(context,
                    DevicePolicyReceiver.class);
            // Compares the stored expiration time with the current time. For example, an
            // expiration 5,000 ms in the past gives a delta of -5000, so expired is true, while a
            // future expiration leaves everything unchanged.
            long expr = dpm.getPasswordExpiration(cn);
            long delta = expr - System.currentTimeMillis();
            boolean expired = delta < 0L;
            if (expired) {
                // When the password has already expired, this sets a 10,000 ms timeout and opens
                // the system set-new-password screen. NEW_TASK is needed because a receiver
                // context has no activity task.
                dpm.setPasswordExpirationTimeout(cn, 1000 * 10);

                final Intent pwintent = new Intent(
                        DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                pwintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(pwintent);

            }

        }


        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
        }
    }

}
