/*
 * Drives the language picker under Robolectric. Each test seeds the default SharedPreferences with
 * commit() before building the activity, then checks three things: what the screen writes back,
 * which Locale becomes the JVM default, and which activity it starts next. The row helper binds
 * adapter rows by hand so their text can be read. startedClass takes the next queued start intent
 * from the activity's shadow. Picking a language changes the process-wide default Locale, so
 * restoreLocale puts back the one captured when the test instance was created.
 */
package com.teldarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ChooseLanguageActivityTest {
    /**
     * JUnit makes a new instance for each test method, so this holds the Locale in force just
     * before that test ran.
     */
    private final Locale initialLocale = Locale.getDefault();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void restoreLocale() {
        Locale.setDefault(initialLocale);
    }

    /**
     * Creates and binds a fresh holder of view type 0 instead of relying on layout, so any
     * position can be read even if the RecyclerView laid out no children.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private static String startedClass(ChooseLanguageActivity activity) {
        // This is null when nothing was started, so the next line then throws and fails the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void currentLanguageOnTopAndTappingHindiAppliesItAndReopens() {
        prefs.edit().putString("language_key", "de").commit();
        // With German saved as current it goes to the top and English follows, so Hindi lands at
        // position 2 of the 9 rows.
        ChooseLanguageActivity activity = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_languages);
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("German", ((TextView) row(list, 0).itemView).getText().toString());
        assertEquals("English", ((TextView) row(list, 1).itemView).getText().toString());

        RecyclerView.ViewHolder hindi = row(list, 2);
        assertEquals("Hindi", ((TextView) hindi.itemView).getText().toString());
        // One tap stores the code, switches both the default Locale and the resources
        // configuration, then restarts this same screen and finishes the old instance.
        hindi.itemView.performClick();
        assertEquals("hi", prefs.getString("language_key", null));
        assertEquals("hi", Locale.getDefault().getLanguage());
        assertEquals("hi", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals(ChooseLanguageActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setStoresTheDefaultLanguageAndRestartsAtSplash() {
        prefs.edit().putString("language_key", "hi").commit();
        // Set copies the saved current language into the default key and restarts the app from the
        // splash screen.
        ChooseLanguageActivity activity = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        activity.findViewById(R.id.btn_set_language).performClick();
        // Read through the activity's own helper rather than through the default preferences the
        // test seeded.
        assertEquals("hi", activity.preferenceHelper.preferences.getString("APP_DEFAULT_LANGUAGE", null));
        assertEquals(SplashActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipAndBackPutTheSavedDefaultBackAndClose() {
        // Current is hi while the saved default is fr, so skip must put fr back as current and
        // apply it.
        prefs.edit().putString("APP_DEFAULT_LANGUAGE", "fr").putString("language_key", "hi").commit();
        ChooseLanguageActivity activity = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        activity.findViewById(R.id.btn_skip).performClick();
        assertEquals("fr", prefs.getString("language_key", null));
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertTrue(activity.isFinishing());

        // With no default ever saved, back stores and applies an empty code
        prefs.edit().remove("APP_DEFAULT_LANGUAGE").putString("language_key", "hi").commit();
        activity = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals("", prefs.getString("language_key", null));
        assertTrue(activity.isFinishing());
    }
}
