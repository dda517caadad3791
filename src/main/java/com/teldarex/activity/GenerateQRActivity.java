/*
 * Collects contact and business details from a form, requires at least one filled field, and
 * checks any email and website entered before encoding everything as a vCard QR image that
 * replaces the form on screen. The generated bitmap is held in qrBitmap, which both the save and
 * share buttons use. Both buttons need storage permission; when it is missing they request it and
 * record which button was pressed in clickIdentifier, so onRequestPermissionsResult can resume
 * that action once permission is granted. Saving writes a JPEG to a folder on external storage,
 * while sharing inserts the image into the media store and sends it to the com.whatsapp package.
 * Leaving the screen shows an ad through AdLoadHelper.
 */
package com.teldarex.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldarex.R;
import com.teldarex.utils.AdLoadHelper;
import com.teldarex.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.glxn.qrgen.android.QRCode;
import net.glxn.qrgen.core.scheme.VCard;

public class GenerateQRActivity extends AppCompatActivity {

    private TextView btn_save_qr, btn_share_qr, btn_generate_qr;

    /**
     * Two panels swapped by generation: ll_g_qr is visible until a code is generated, then hidden
     * while ll_gd_qr is shown; nothing in this class switches them back.
     */
    private LinearLayout ll_g_qr, ll_gd_qr;

    private AppCompatImageView img_bar_code;
    private AppCompatEditText edt_name, edt_job_title, edt_phone, edt_email, edt_address, edt_business_name, edt_business_type, edt_business_address, edt_message, edt_website;

    /**
     * Records the last action button pressed (0 for save, 1 for share) so the permission callback
     * knows what to resume; while it is still -1, a grant resumes nothing.
     */
    private int clickIdentifier = -1;
    /**
     * Stays null until the first successful generate; save then shows an error toast, while share
     * does nothing at all.
     */
    private Bitmap qrBitmap;
    /**
     * Request code passed to requestPermissions and matched by case 1 in
     * onRequestPermissionsResult, so the two must change together.
     */
    private int PERMISSION = 1;
    /**
     * hasPermissions requires every entry to be granted before save or share proceeds.
     */
    private String[] PERMISSIONS = {
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE
    };

    private AdLoadHelper adLoadHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_qr_code);

        getSupportActionBar().setTitle("Create QR Code");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adLoadHelper = new AdLoadHelper(GenerateQRActivity.this, this);


        btn_save_qr = (TextView) findViewById(R.id.btn_save_qr);
        btn_share_qr = (TextView) findViewById(R.id.btn_share_qr);
        btn_generate_qr = (TextView) findViewById(R.id.btn_generate_qr);
        ll_g_qr = (LinearLayout) findViewById(R.id.ll_g_qr);
        ll_gd_qr = (LinearLayout) findViewById(R.id.ll_gd_qr);
        img_bar_code = (AppCompatImageView) findViewById(R.id.img_bar_code);

        edt_name = (AppCompatEditText) findViewById(R.id.edt_name);
        edt_job_title = (AppCompatEditText) findViewById(R.id.edt_job_title);
        edt_phone = (AppCompatEditText) findViewById(R.id.edt_phone);
        edt_email = (AppCompatEditText) findViewById(R.id.edt_email);
        edt_website = (AppCompatEditText) findViewById(R.id.edt_website);
        edt_address = (AppCompatEditText) findViewById(R.id.edt_address);
        edt_business_name = (AppCompatEditText) findViewById(R.id.edt_business_name);
        edt_business_type = (AppCompatEditText) findViewById(R.id.edt_business_type);
        edt_business_address = (AppCompatEditText) findViewById(R.id.edt_business_address);
        edt_message = (AppCompatEditText) findViewById(R.id.edt_message);

        // Loaded once from assets and applied to every input and button, so a missing font file
        // fails here, before any listener is attached.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/mt_regular.ttf");
        edt_name.setTypeface(tf);
        edt_job_title.setTypeface(tf);
        edt_phone.setTypeface(tf);
        edt_email.setTypeface(tf);
        edt_website.setTypeface(tf);
        edt_address.setTypeface(tf);
        edt_business_name.setTypeface(tf);
        edt_business_type.setTypeface(tf);
        edt_business_address.setTypeface(tf);
        edt_message.setTypeface(tf);

        btn_save_qr.setTypeface(tf);
        btn_share_qr.setTypeface(tf);
        btn_generate_qr.setTypeface(tf);

        // Start with the input form visible and the result panel hidden.
        ll_g_qr.setVisibility(View.VISIBLE);
        ll_gd_qr.setVisibility(View.GONE);

        btn_generate_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are trimmed, so a field containing only spaces counts as empty in the
                // checks below.
                String strName = edt_name.getText().toString().trim();
                String strJobTitle = edt_job_title.getText().toString().trim();
                String strPhone = edt_phone.getText().toString().trim();
                String strEmail = edt_email.getText().toString().trim();
                String strWebsite = edt_website.getText().toString().trim();
                String strAddress = edt_address.getText().toString().trim();
                String strBusinessName = edt_business_name.getText().toString().trim();
                String strBusinessType = edt_business_type.getText().toString().trim();
                String strBusinessAddress = edt_business_address.getText().toString().trim();
                String strMessage = edt_message.getText().toString().trim();


                // Checks run in order (all empty, then email, then website), and only the first
                // failure is reported as a centered toast, with the panels left unchanged; for
                // example, a form with only the website set to "hello" passes the first two checks
                // and fails the URL pattern.
                if (strName.isEmpty() && strJobTitle.isEmpty() && strPhone.isEmpty() && strEmail.isEmpty() && strWebsite.isEmpty() && strAddress.isEmpty() && strBusinessName.isEmpty() && strBusinessType.isEmpty() && strBusinessAddress.isEmpty() && strMessage.isEmpty()) {

                    Toast toast = Toast.makeText(GenerateQRActivity.this, "Please fill at least one field", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (strEmail.length() != 0 && !FileUtil.isEmailValid(strEmail)) {

                    Toast toast = Toast.makeText(GenerateQRActivity.this, "Please fill valid email id", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if (strWebsite.length() != 0 && !Patterns.WEB_URL.matcher(strWebsite).matches()) {

                    Toast toast = Toast.makeText(GenerateQRActivity.this, "Please fill valid website url", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Reached only when every check passed; the form is hidden before encoding, so
                    // the result panel shows even before the image is set.
                    ll_g_qr.setVisibility(View.GONE);
                    ll_gd_qr.setVisibility(View.VISIBLE);

                    // Blank fields are passed through as empty strings; the vCard holds one title
                    // and one address, so job title and business type share the title, and the
                    // personal and business addresses share the address.
                    VCard vCard = new VCard(strName).setEmail(strEmail).setCompany(strBusinessName).setTitle(join(strJobTitle, strBusinessType)).setAddress(join(strAddress, strBusinessAddress)).setPhoneNumber(strPhone).setWebsite(strWebsite);
                    vCard.setNote(strMessage);

                    // Encodes the vCard as a 700 by 700 pixel bitmap and replaces any earlier one,
                    // so save and share always use the most recent code.
                    qrBitmap = QRCode.from(vCard).withSize(700, 700).bitmap();

                    img_bar_code.setImageBitmap(qrBitmap);
                }
            }
        });


        btn_save_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the permission check so that onRequestPermissionsResult can repeat
                // the save if the request is granted.
                clickIdentifier = 0;

                // Without permission the click only starts the request; the save itself then runs
                // from the callback.
                if (!hasPermissions(GenerateQRActivity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(GenerateQRActivity.this, PERMISSIONS, PERMISSION);
                } else {

                    if (qrBitmap != null) {
                        saveQRImageOnPhone();
                    } else
                        Toast.makeText(GenerateQRActivity.this, "Error saving QR image", Toast.LENGTH_SHORT).show();

                }
            }
        });

        btn_share_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickIdentifier = 1;
                if (!hasPermissions(GenerateQRActivity.this, PERMISSIONS)) {
                    ActivityCompat.requestPermissions(GenerateQRActivity.this, PERMISSIONS, PERMISSION);
                } else {

                    if (qrBitmap != null) {
                        // Unlike save, sharing with no generated bitmap gives the user no message.
                        shareImageOnWhatsapp();
                    }
                }
            }
        });
    }

    /**
     * The two values joined by ", ", or the one of them that is not empty.
     */
    private static String join(String first, String second) {
        return first.isEmpty() ? second : second.isEmpty() ? first : first + ", " + second;
    }

    /**
     * Returns false at the first permission not granted; a null context or a null array skips the
     * loop and returns true, and so does an empty array.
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

            case 1: {
                // Only the first result is examined, which corresponds to READ_EXTERNAL_STORAGE,
                // the first entry of PERMISSIONS; an empty or denied result does nothing, and
                // clickIdentifier keeps its value.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (clickIdentifier == 0) {

                        if (qrBitmap != null) {
                            saveQRImageOnPhone();
                        } else
                            Toast.makeText(GenerateQRActivity.this, "Error saving QR image", Toast.LENGTH_SHORT).show();

                    } else if (clickIdentifier == 1) {

                        if (qrBitmap != null) {
                            shareImageOnWhatsapp();
                        }
                    }

                }
            }
        }
    }

    private void saveQRImageOnPhone() {

        // Null means the target folder was missing and could not be created; the method then
        // returns without any message.
        File imageFile = getOutputMediaFile();
        if (imageFile == null) {

            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            // Compresses at JPEG quality 100 straight into the new file; an IOException from
            // writing or closing shows the error toast instead of the saved one.
            qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            Toast.makeText(GenerateQRActivity.this, "Error saving QR image", Toast.LENGTH_SHORT).show();
            return;
        }

        // The message names the folder built the same way as in getOutputMediaFile, not the file
        // name.
        Toast.makeText(GenerateQRActivity.this, "QR image saved successfully to" + Environment.getExternalStorageDirectory() + "/SD/QR/", Toast.LENGTH_LONG).show();
    }

    private void shareImageOnWhatsapp() {


        Intent whatsappIntent = null;
        PackageManager pm = getPackageManager();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);


            // Adds the bitmap to the media store with an empty title, and the returned string is
            // parsed into the content Uri attached as EXTRA_STREAM; this happens before the
            // package check, so the image stays in the media store even when sharing fails.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), qrBitmap, "", null);
            Uri uri = Uri.parse(path);

            // Throws if WhatsApp is not installed
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);


            // ACTION_SEND is limited to com.whatsapp with setPackage and wrapped in a chooser; any
            // exception in this block, including the package lookup failing, ends at the same
            // toast.
            whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("image/*");
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, "");

            startActivity(Intent.createChooser(whatsappIntent, "Share with"));

        } catch (Exception e) {

            Toast.makeText(GenerateQRActivity.this, "Whatsapp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the target file under the external storage root in SD/QR, creating the folders if
     * needed, and returns null only when they are missing and mkdirs fails.
     */
    private File getOutputMediaFile() {

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/SD/QR/");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {

                return null;
            }
        }

        // The timestamp is accurate to the second, so saves in different seconds keep their own
        // files.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());

        File mediaFile;

        String mImageName = "SD_QR" + timeStamp + ".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    /**
     * super.onBackPressed already finishes the activity, and the ad is requested after that, as
     * the screen is closing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (adLoadHelper != null) {
            adLoadHelper.showAd();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow goes through onBackPressed, so it also shows the ad; with
            // no break, control falls through to the superclass return value.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
