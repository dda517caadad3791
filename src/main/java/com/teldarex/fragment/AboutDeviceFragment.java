/*
 * Shows device facts and the details of up to two SIM cards on a screen with an ad banner.
 * onCreateView inflates the layout, looks up every view and applies one asset font.
 * onActivityCreated runs after it and fills the views from static fields of NewHomeActivity: a
 * country code, a dual-SIM flag and three per-SIM lists. Those fields must be populated before the
 * fragment is shown. Each text is built as a small HTML string with a bold label and rendered by
 * Html.fromHtml. The AdView is loaded only when a connection is reported, and it follows the
 * fragment's pause, resume and destroy.
 */
package com.teldarex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teldarex.R;
import com.teldarex.activity.MainActivity;
import com.teldarex.activity.NewHomeActivity;
import com.teldarex.utils.ConnectivityReceiver;

public class AboutDeviceFragment extends Fragment {
    /**
     * Set by the second constructor, or filled from MainActivity.getInstance() in onResume when
     * still null.
     */
    private Activity mactivity;
    private View rootView;

    private AdView mAdView;
    private TextView txt_device_country;
    private TextView txt_device_model;
    private TextView txt_device_manufacturer;
    private TextView txt_is_dual_sim;
    private TextView txt_sim_operator_1;
    private TextView txt_sim_imei_1;
    private TextView txt_sim_working_1;
    private TextView txt_sim_roaming_1;
    private TextView txt_sim_operator_2;
    private TextView txt_sim_imei_2;
    private TextView txt_sim_working_2;
    private TextView txt_sim_roaming_2;

    /**
     * Holds the second SIM's rows; it is hidden when one SIM is listed and shown when two are.
     */
    private LinearLayout ll_sim_2;

    /**
     * The framework recreates fragments through this no-argument constructor, so a fragment
     * rebuilt that way starts with mactivity null until onResume fills it.
     */
    public AboutDeviceFragment(){

    }
    /**
     * Lint warns about fragments with non-default constructors; the annotation suppresses that
     * warning for this one.
     */
    @SuppressLint("ValidFragment")
    public AboutDeviceFragment(Activity a){
        mactivity=a;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_info, container, false);
        ll_sim_2 =rootView.findViewById(R.id.ll_sim_2);
        mAdView = (AdView) rootView.findViewById(R.id.banner_device);
        txt_device_country = (TextView) rootView.findViewById(R.id.txt_device_country);
        txt_device_model = (TextView) rootView.findViewById(R.id.txt_device_model);
        txt_device_manufacturer = (TextView) rootView.findViewById(R.id.txt_device_manufacturer);
        txt_is_dual_sim = (TextView) rootView.findViewById(R.id.txt_is_dual_sim);
        txt_sim_operator_1 = (TextView) rootView.findViewById(R.id.txt_sim_operator_1);
        txt_sim_imei_1 = (TextView) rootView.findViewById(R.id.txt_sim_imei_1);
        txt_sim_working_1 = (TextView) rootView.findViewById(R.id.txt_sim_working_1);
        txt_sim_roaming_1 = (TextView) rootView.findViewById(R.id.txt_sim_roaming_1);
        txt_sim_operator_2 = (TextView) rootView.findViewById(R.id.txt_sim_operator_2);
        txt_sim_imei_2 = (TextView) rootView.findViewById(R.id.txt_sim_imei_2);
        txt_sim_working_2 = (TextView) rootView.findViewById(R.id.txt_sim_working_2);
        txt_sim_roaming_2 = (TextView) rootView.findViewById(R.id.txt_sim_roaming_2);
        // getActivity() is usable here because onCreateView runs while the fragment is attached to
        // its activity.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/mt_regular.ttf");
        txt_device_country.setTypeface(typeface);
        txt_device_model.setTypeface(typeface);
        txt_device_manufacturer.setTypeface(typeface);
        txt_is_dual_sim.setTypeface(typeface);
        txt_sim_operator_1.setTypeface(typeface);
        txt_sim_imei_1.setTypeface(typeface);
        txt_sim_working_1.setTypeface(typeface);
        txt_sim_roaming_1.setTypeface(typeface);
        txt_sim_operator_2.setTypeface(typeface);
        txt_sim_imei_2.setTypeface(typeface);
        txt_sim_working_2.setTypeface(typeface);
        txt_sim_roaming_2.setTypeface(typeface);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String deviceModel = "<b>Model:</b> " + Build.MODEL.toUpperCase();
        String deviceManufacturer = "<b>Manufacturer:</b> " + Build.MANUFACTURER.toUpperCase();

        // The country row appears only for a non-empty code and is otherwise set to GONE, so no
        // empty label takes up space.
        if(NewHomeActivity.countryIso!=null && !NewHomeActivity.countryIso.isEmpty()) {
            String deviceCountry="<b>Country:</b> "+NewHomeActivity.countryIso;
            txt_device_country.setVisibility(View.VISIBLE);
            txt_device_country.setText(Html.fromHtml(deviceCountry));
        }else{
            txt_device_country.setVisibility(View.GONE);
        }

        // A null flag leaves this row with whatever the layout holds; any value other than "true",
        // in any letter case, reads as NO.
        if(NewHomeActivity.isDualSIM!=null) {
            if(NewHomeActivity.isDualSIM.equalsIgnoreCase("true"))
                txt_is_dual_sim.setText(Html.fromHtml("<b>DualSim:</b> YES"));
            else
                txt_is_dual_sim.setText(Html.fromHtml("<b>DualSim:</b> NO"));
        }

        txt_device_model.setText(Html.fromHtml(deviceModel));
        txt_device_manufacturer.setText(Html.fromHtml(deviceManufacturer));

        // simDetailsList, IMEIList and simWorkingList are read by the same index, so the last two
        // must hold at least as many entries as simDetailsList, or get() throws
        // IndexOutOfBoundsException. A null or empty list leaves all SIM rows and ll_sim_2 as the
        // layout defines them. A size above two matches neither branch, so then nothing is filled
        // either.
        if(NewHomeActivity.simDetailsList!=null && !NewHomeActivity.simDetailsList.isEmpty() ){
            if(NewHomeActivity.simDetailsList.size()==1){
                ll_sim_2.setVisibility(View.GONE);
                String networkOperator = "<b>Network operator:</b> "+NewHomeActivity.simDetailsList.get(0).getSim_operator();
                String simIMEI = "<b>Sim IMEI:</b> " + NewHomeActivity.IMEIList.get(0);
                if(NewHomeActivity.simWorkingList.get(0).equalsIgnoreCase("true"))
                    txt_sim_working_1.setText(Html.fromHtml("<b>Sim Working:</b> YES"));
                else
                    txt_sim_working_1.setText(Html.fromHtml("<b>Sim Working:</b> NO"));
                // Roaming reads NO only for the string "0"; "1" or any other value reads YES.
                if(NewHomeActivity.simDetailsList.get(0).getSim_roaming().equalsIgnoreCase("0"))
                    txt_sim_roaming_1.setText(Html.fromHtml("<b>Sim Roaming:</b> NO"));
                else
                    txt_sim_roaming_1.setText(Html.fromHtml("<b>Sim Roaming:</b> YES"));
                txt_sim_operator_1.setText(Html.fromHtml(networkOperator));
                txt_sim_imei_1.setText(Html.fromHtml(simIMEI));

            }else if(NewHomeActivity.simDetailsList.size()==2){

                // The second SIM repeats the first SIM's logic with index 1 and writes into the
                // *_2 views.
                ll_sim_2.setVisibility(View.VISIBLE);
                String networkOperator1 = "<b>Network operator:</b> "+NewHomeActivity.simDetailsList.get(0).getSim_operator();
                String simIMEI1 = "<b>Sim IMEI:</b> " + NewHomeActivity.IMEIList.get(0);
                if(NewHomeActivity.simWorkingList.get(0).equalsIgnoreCase("true"))
                    txt_sim_working_1.setText(Html.fromHtml("<b>Sim Working:</b> YES"));
                else
                    txt_sim_working_1.setText(Html.fromHtml("<b>Sim Working:</b> NO"));
                if(NewHomeActivity.simDetailsList.get(0).getSim_roaming().equalsIgnoreCase("0"))
                    txt_sim_roaming_1.setText(Html.fromHtml("<b>Sim Roaming:</b> NO"));
                else
                    txt_sim_roaming_1.setText(Html.fromHtml("<b>Sim Roaming:</b> YES"));
                txt_sim_operator_1.setText(Html.fromHtml(networkOperator1));
                txt_sim_imei_1.setText(Html.fromHtml(simIMEI1));
                String networkOperator2 = "<b>Network operator:</b> "+NewHomeActivity.simDetailsList.get(1).getSim_operator();
                String simIMEI2 = "<b>Sim IMEI:</b> " + NewHomeActivity.IMEIList.get(1);
                if(NewHomeActivity.simWorkingList.get(1).equalsIgnoreCase("true"))
                    txt_sim_working_2.setText(Html.fromHtml("<b>Sim Working:</b> YES"));
                else
                    txt_sim_working_2.setText(Html.fromHtml("<b>Sim Working:</b> NO"));
                if(NewHomeActivity.simDetailsList.get(1).getSim_roaming().equalsIgnoreCase("0"))
                    txt_sim_roaming_2.setText(Html.fromHtml("<b>Sim Roaming:</b> NO"));
                else
                    txt_sim_roaming_2.setText(Html.fromHtml("<b>Sim Roaming:</b> YES"));
                txt_sim_operator_2.setText(Html.fromHtml(networkOperator2));
                txt_sim_imei_2.setText(Html.fromHtml(simIMEI2));
            }
        }
        // The banner is requested only when ConnectivityReceiver.isConnected() returns true;
        // otherwise the AdView stays empty.
        if(ConnectivityReceiver.isConnected())
            loadAdBanner();
    }
    private void loadAdBanner(){

        // A default request with no targeting options set.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mAdView is assigned only in onCreateView, so the null check covers lifecycle calls that
        // come before the view exists.
        if (mAdView != null) {
            mAdView.pause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(mactivity==null)
            mactivity=(MainActivity.getInstance());
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            // Releases the banner's resources when the fragment itself is destroyed.
            mAdView.destroy();
        }
    }
}
