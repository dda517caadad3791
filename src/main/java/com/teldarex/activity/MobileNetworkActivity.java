/*
 * Binds the detail views once in onCreate, then picks one of three sources. It uses a
 * SubscriptionInfo at the given index, or the single-SIM values NewHomeActivity keeps as static
 * fields. With no carrierName extra it shows a joined list of all carrier names, with the details
 * and icon hidden. showDetails formats the five values into labelled text for both sources that
 * have details.
 */
package com.teldarex.activity;

import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teldarex.R;

/**
 * The chosen carrier's details. From the home, the extras "index" and "carrierName" name the
 * carrier, shown with its subscription from NewHomeActivity.subscriptionInfoList. Started from
 * BaseActivity.checkCellularNetwork without extras, it lists BaseActivity.carrierNames.
 */
public class MobileNetworkActivity extends AppCompatActivity {

    private ImageView img_sim_icon;
    private TextView txt_carrier_name;
    private LinearLayout ll_network_details;
    private TextView txt_mcc;
    private TextView txt_mnc;
    private TextView txt_country_iso;
    private TextView txt_data_roaming;
    private TextView txt_mobile_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_network);

        img_sim_icon = (ImageView) findViewById(R.id.img_sim_icon);
        txt_carrier_name = (TextView) findViewById(R.id.txt_carrier_name);
        ll_network_details = (LinearLayout) findViewById(R.id.ll_network_details);
        txt_mcc = (TextView) findViewById(R.id.txt_mcc);
        txt_mnc = (TextView) findViewById(R.id.txt_mnc);
        txt_country_iso = (TextView) findViewById(R.id.txt_country_iso);
        txt_data_roaming = (TextView) findViewById(R.id.txt_data_roaming);
        txt_mobile_no = (TextView) findViewById(R.id.txt_mobile_no);

        String carrierName = getIntent().getStringExtra("carrierName");
        if (carrierName != null) {
            // A missing index extra defaults to 0, the first SIM.
            int index = getIntent().getIntExtra("index", 0);
            txt_carrier_name.setText("Carrier: " + carrierName);
            // Only an index inside the list uses it; for example, with one subscription and index
            // 1 the static scalars are shown instead.
            if (NewHomeActivity.subscriptionInfoList != null && index < NewHomeActivity.subscriptionInfoList.size()) {
                SubscriptionInfo info = NewHomeActivity.subscriptionInfoList.get(index);
                // getDataRoaming returns an int, so the roaming line shows a number such as 0 or 1
                // rather than a word.
                showDetails(info.getMcc(), info.getMnc(), info.getCountryIso().toUpperCase(),
                        String.valueOf(info.getDataRoaming()), info.getNumber());
            } else {
                // Below API 22 the home reads one SIM, whose values its scalars hold
                showDetails(NewHomeActivity.mcc, NewHomeActivity.mnc, NewHomeActivity.countryIso,
                        NewHomeActivity.dataRoaming, NewHomeActivity.mobileNo);
            }
            // The icon list is checked separately from the subscription list, so details can show
            // while the icon is hidden.
            if (NewHomeActivity.simIconList != null && index < NewHomeActivity.simIconList.size()) {
                img_sim_icon.setImageBitmap(NewHomeActivity.simIconList.get(index));
            } else {
                img_sim_icon.setVisibility(View.GONE);
            }
        } else {
            // Joins every stored name; for example, two carriers A and B give "Carrier: A, B".
            txt_carrier_name.setText("Carrier: " + TextUtils.join(", ", BaseActivity.carrierNames));
            ll_network_details.setVisibility(View.GONE);
            img_sim_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Takes MCC and MNC as ints, so they print without leading zeros; an MNC of 01 shows as 1.
     */
    private void showDetails(int mcc, int mnc, String countryIso, String dataRoaming, String mobileNo) {
        txt_mcc.setText("MCC: " + mcc);
        txt_mnc.setText("MNC: " + mnc);
        txt_country_iso.setText("Country: " + countryIso);
        txt_data_roaming.setText("Data roaming: " + dataRoaming);
        txt_mobile_no.setText("Mobile number: " + mobileNo);
    }
}
