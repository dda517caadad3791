/*
 * Shows the about screen: binds its text and image views, applies one asset font, and turns taps
 * into either store-page views or a share action. onClick routes by view id. The two share icons
 * first set mShareWith and then call shareApp. shareApp builds one link from a string resource and
 * the running package name and hands it to ShareUtils for the chosen target.
 */
package com.teldarex.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldarex.R;
import com.teldarex.utils.ShareUtils;

import java.util.Locale;

public class AboutAppActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_app_version, txt_rate_on_play, txt_share_social, btn_ad_free, btn_set_reminder;
    private ImageView iv_rate_play, iv_share_facebook, iv_share_whatsapp;
    /**
     * Share target picked by the last share tap: 1 and 2 select the two ShareUtils targets, while
     * the initial -1 or any other value makes shareApp do nothing.
     */
    private int mShareWith = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about);
        tv_app_version = (TextView) findViewById(R.id.tv_app_version);
        txt_rate_on_play = (TextView) findViewById(R.id.txt_rate_on_play);
        txt_share_social = (TextView) findViewById(R.id.txt_share_social);
        btn_ad_free = (TextView) findViewById(R.id.btn_ad_free);
        btn_set_reminder = (TextView) findViewById(R.id.btn_set_reminder);

        iv_rate_play = (ImageView) findViewById(R.id.iv_rate_play);
        iv_share_facebook = (ImageView) findViewById(R.id.iv_share_facebook);
        iv_share_whatsapp = (ImageView) findViewById(R.id.iv_share_whatsapp);

        //set the font type
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/mt_regular.ttf");
        tv_app_version.setTypeface(face);
        txt_rate_on_play.setTypeface(face);
        txt_share_social.setTypeface(face);
        btn_ad_free.setTypeface(face);
        btn_set_reminder.setTypeface(face);

        btn_ad_free.setOnClickListener(this);
        btn_set_reminder.setOnClickListener(this);
        iv_rate_play.setOnClickListener(this);
        iv_share_whatsapp.setOnClickListener(this);
        iv_share_facebook.setOnClickListener(this);

        // The version label is a fixed literal, so it does not follow the version of the installed
        // package.
        tv_app_version.setText("5.2");

    }

    @Override
    public void onClick(View v) {
        // Ids not listed in this switch fall through with no action.
        switch (v.getId()) {

            case R.id.btn_ad_free:
                // Each store link opens through a generic ACTION_VIEW intent, so the system picks
                // whichever installed app handles the link.
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.teldarex.pro"));
                startActivity(intent1);
                break;

            case R.id.btn_set_reminder:
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dvtech.incognito"));
                startActivity(intent2);
                break;


            case R.id.iv_rate_play:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.teldarex"));
                startActivity(intent);
                break;

            case R.id.iv_share_facebook:
                // mShareWith has to be set before shareApp runs, because shareApp reads only this
                // field to choose the target.
                mShareWith = 1;
                shareApp();
                break;

            case R.id.iv_share_whatsapp:
                mShareWith = 2;
                shareApp();
                break;

        } //switch : end
    } //onClick() : end

    private void shareApp() {
        // The format string receives the store base link and getPackageName(), so the shared link
        // always points at the package actually running this code rather than at a fixed id.
        String appUrl = String.format(Locale.getDefault(), getString(R.string.share_app_formatted), "https://play.google.com/store/apps/details?id=", getPackageName());
        switch (mShareWith) {
            case 1:
                ShareUtils.shareAppOnFacebook(this, appUrl);
                break;

            case 2:
                ShareUtils.shareAppOnWhatsApp(this, appUrl);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
