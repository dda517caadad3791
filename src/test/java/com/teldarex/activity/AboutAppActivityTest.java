/*
 * Robolectric tests of the About screen's buttons, each judged by the intent it starts or the
 * toast it shows. click performs the click and returns the next started intent, or null when none
 * started, and storePage also requires a view intent and returns its URI. The share test clicks
 * first without the target apps, then installs them into the shadow package manager and clicks
 * again.
 */
package com.teldarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.teldarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    /**
     * Prefix of every store page URI, to which a package name is appended.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String storePage(Activity a, int id) {
        Intent intent = click(a, id);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void showsVersionAndOpensStorePages() {
        Activity a = Robolectric.setupActivity(AboutAppActivity.class);
        assertEquals("5.2", ((TextView) a.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals(STORE + "com.teldarex", storePage(a, R.id.iv_rate_play));
        assertEquals(STORE + "com.teldarex.pro", storePage(a, R.id.btn_ad_free));
        // For this button only the prefix is checked, not which package follows it.
        assertTrue(storePage(a, R.id.btn_set_reminder).startsWith(STORE));
    }

    @Test
    public void shareSendsLinkOrSaysAppIsMissing() {
        Activity a = Robolectric.setupActivity(AboutAppActivity.class);
        // Null means no intent started, because the app is not installed yet and ShareUtils only
        // toasts.
        assertNull(click(a, R.id.iv_share_facebook));
        assertEquals(a.getString(R.string.facebook_not_installed), ShadowToast.getTextOfLatestToast());
        assertNull(click(a, R.id.iv_share_whatsapp));
        assertEquals(a.getString(R.string.whatsapp_not_installed), ShadowToast.getTextOfLatestToast());

        // The expected text is the formatted resource filled with the store prefix and this app's
        // package, so it must equal what the screen builds.
        String text = a.getString(R.string.share_app_formatted, STORE, "com.teldarex");
        String[] packages = {"com.facebook.katana", "com.whatsapp"};
        int[] icons = {R.id.iv_share_facebook, R.id.iv_share_whatsapp};
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // A PackageInfo with only a name is enough for getPackageInfo in ShareUtils to
            // succeed.
            shadowOf(a.getPackageManager()).installPackage(info);
        }
        for (int i = 0; i < 2; i++) {
            Intent share = click(a, icons[i]);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            assertEquals(packages[i], share.getPackage());
            assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
