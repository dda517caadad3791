/*
 * Checks the contact QR screen. Filling the form and pressing generate hides the form layout,
 * shows the result layout and draws a 700 by 700 bitmap. The tests decode that bitmap with ZXing
 * and compare it against the typed fields. Native graphics mode gives the bitmap real pixels to
 * decode. Save and share both act on the generated image, so their tests call generated first.
 * Save goes through a storage permission request with code 1, and share depends on one package
 * being installed.
 */
package com.teldarex.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.teldarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GenerateQRActivityTest {

    /**
     * Order matters here, since the requested permissions are compared with this array element by
     * element.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    /**
     * Granting on the application shadow before the build means the activity's checks see the
     * permissions from the start; with false nothing is granted.
     */
    private GenerateQRActivity start(boolean storageGranted) {
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        return Robolectric.buildActivity(GenerateQRActivity.class).setup().get();
    }

    private static void type(GenerateQRActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(GenerateQRActivity a, int id) {
        a.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so toasts and view changes are in
        // place before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills every field except website and generates. An empty website passes, while formChecks
     * shows that a non-empty bad one fails. Returns the same activity for chaining.
     */
    private static GenerateQRActivity generated(GenerateQRActivity a) {
        type(a, R.id.edt_name, "Ada Lovelace");
        type(a, R.id.edt_phone, "+44 20 7946 0018");
        type(a, R.id.edt_email, "ada@example.org");
        type(a, R.id.edt_job_title, "Analyst");
        type(a, R.id.edt_business_type, "Engines");
        type(a, R.id.edt_address, "12 St James's Square");
        type(a, R.id.edt_business_address, "1 Dorset Street");
        click(a, R.id.btn_generate_qr);
        return a;
    }

    @Test
    public void generateShowsQrImageThatDecodesToTheTypedContact() throws Exception {
        GenerateQRActivity a = generated(start(false));

        assertEquals("Create QR Code", a.getSupportActionBar().getTitle());
        assertEquals(View.GONE, a.findViewById(R.id.ll_g_qr).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_gd_qr).getVisibility());
        Bitmap bmp = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_bar_code)).getDrawable()).getBitmap();
        assertEquals(700, bmp.getWidth());
        assertEquals(700, bmp.getHeight());

        // getPixels writes row-major ARGB with a stride of 700, which is the layout
        // RGBLuminanceSource expects, so decoding reads exactly what was drawn.
        int[] px = new int[700 * 700];
        bmp.getPixels(px, 0, 700, 0, 0, 700, 700);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(700, 700, px)))).getText();
        // The decoded text is passed as the failure message, so a failed check prints the whole
        // vCard.
        assertTrue(text, text.startsWith("BEGIN:VCARD\nVERSION:3.0\n") && text.endsWith("END:VCARD"));
        assertTrue(text, text.contains("Ada Lovelace"));
        assertTrue(text, text.contains("+44 20 7946 0018"));
        assertTrue(text, text.contains("ada@example.org"));
        for (String field : new String[] {"Analyst", "Engines", "12 St James's Square", "1 Dorset Street"}) {
            assertTrue(text, text.contains(field));
        }
    }

    @Test
    public void formChecksShowToastAndKeepTheForm() {
        GenerateQRActivity a = start(false);
        // Nothing is filled yet, so the first check fires.
        click(a, R.id.btn_generate_qr);
        assertFormStays(a, "Please fill at least one field");

        // An address with nothing after the @ is rejected as an email.
        type(a, R.id.edt_email, "ada@");
        click(a, R.id.btn_generate_qr);
        assertFormStays(a, "Please fill valid email id");

        type(a, R.id.edt_email, "ada@example.org");
        // Once the email passes, the bad website is what fails, which shows the email check runs
        // before the website check.
        type(a, R.id.edt_website, "hello");
        click(a, R.id.btn_generate_qr);
        assertFormStays(a, "Please fill valid website url");
    }

    private static void assertFormStays(GenerateQRActivity a, String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_g_qr).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_gd_qr).getVisibility());
        // No drawable means generate stopped before drawing anything.
        assertNull(((ImageView) a.findViewById(R.id.img_bar_code)).getDrawable());
    }

    @Test
    public void saveAsksForStorageThenWritesJpegToSdQr() throws Exception {
        GenerateQRActivity a = generated(start(false));
        // The folder the save writes into; it must not exist until permission is granted.
        File dir = new File(Environment.getExternalStorageDirectory() + "/SD/QR/");

        // Without storage permission the click only asks for it and writes nothing.
        click(a, R.id.btn_save_qr);
        PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertFalse(dir.exists());

        shadowOf(a.getApplication()).grantPermissions(STORAGE);
        // Granting and then delivering result code 1 stands for the user accepting, and the
        // callback saves straight away.
        a.onRequestPermissionsResult(1, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertSavedJpeg(dir);

        // With the permissions now held, the button saves at once.
        for (File f : dir.listFiles()) {
            // Empties the folder so the next save can again be counted as exactly one file.
            assertTrue(f.delete());
        }
        click(a, R.id.btn_save_qr);
        assertSavedJpeg(dir);
    }

    private static void assertSavedJpeg(File dir) throws Exception {
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        try (FileInputStream in = new FileInputStream(files[0])) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file content is checked and not
            // only the .jpg name.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The expected toast has no space between the message and the path.
        assertEquals("QR image saved successfully to" + Environment.getExternalStorageDirectory() + "/SD/QR/",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsImageToWhatsappOnlyWhenInstalled() {
        // Storage is granted up front so sharing is not stopped by a permission request.
        GenerateQRActivity a = generated(start(true));

        click(a, R.id.btn_share_qr);
        assertEquals("Whatsapp not Installed", ShadowToast.getTextOfLatestToast());
        // Without the package, only the toast appears and no intent is started.
        assertNull(shadowOf(a).getNextStartedActivity());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // A PackageInfo carrying just this name in the shadow PackageManager is enough to pass the
        // installed check.
        shadowOf(a.getPackageManager()).installPackage(whatsapp);
        click(a, R.id.btn_share_qr);
        // The send intent comes wrapped in a chooser; the inner one is pinned to the package and
        // carries the image as a stream Uri.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertNotNull((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
