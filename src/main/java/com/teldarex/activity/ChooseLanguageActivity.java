/*
 * Shows a vertical list of language names from a string-array resource, with the name of the app's
 * current language moved to the top, and handles two buttons and the up arrow. Skip, back and up
 * all go through applySavedLanguage. It copies the stored default language code into the default
 * shared preferences, switches the locale through LocaleHelper and closes the screen. The
 * set-language button turns the current language's display name into a language code in
 * applyLanguageByName and hands it, with a status tag, to changeLanguage.
 */
package com.teldarex.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.signal.adapter.LanguageAdapter;

import com.teldarex.R;

import java.util.ArrayList;
import java.util.Arrays;

import lib.locale.util.LocaleHelper;

public class ChooseLanguageActivity extends BaseActivity implements LanguageAdapter.OnLanguageClickListener, View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.select_language));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView mSkipButton = findViewById(R.id.btn_skip);
        TextView mSetLanguageButton = findViewById(R.id.btn_set_language);
        RecyclerView rvLanguages = findViewById(R.id.rv_languages);

        rvLanguages.setHasFixedSize(true);
        rvLanguages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        String[] languages = getResources().getStringArray(R.array.languages);
        ArrayList<String> sortedList = new ArrayList<>(Arrays.asList(languages));

        // move the current language to the top of the list
        if (sortedList.contains(LocaleHelper.getLanguageName(LocaleHelper.getLanguage(context)))) {
            // Removing and then re-inserting at index 0 moves the entry without duplicating it;
            // e.g. [English, Hindi, German] with German current becomes [German, English, Hindi].
            sortedList.remove(LocaleHelper.getLanguageName(LocaleHelper.getLanguage(context)));
            sortedList.add(0, LocaleHelper.getLanguageName(LocaleHelper.getLanguage(context)));
        } else if (LocaleHelper.getLanguageName(LocaleHelper.getLanguage(context)).contains(getResources().getString(R.string.indonesian))) {
            // Fallback for a current name that is not an exact list entry but contains the
            // Indonesian string: the Indonesian entry is moved to the top instead.
            sortedList.remove(getResources().getString(R.string.indonesian));
            sortedList.add(0, getResources().getString(R.string.indonesian));
        }

        LanguageAdapter langAdapter = new LanguageAdapter(sortedList);
        langAdapter.clickListener = this;
        rvLanguages.setAdapter(langAdapter);

        mSkipButton.setOnClickListener(this);
        mSetLanguageButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first; applySavedLanguage then still restores the saved
        // language and calls finish.
        applySavedLanguage();
    }

    public final void applySavedLanguage() {

        // When nothing is stored, the default given here is copied as is; apply() writes
        // asynchronously, so the locale change and finish below do not wait for the write.
        String selectedLangCode = preferenceHelper.preferences.getString("APP_DEFAULT_LANGUAGE", "");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("language_key", selectedLangCode).apply();
        LocaleHelper.changeLang(context, selectedLangCode);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_skip) {
            applySavedLanguage();
        } else if (view.getId() == R.id.btn_set_language) {
            // Passes the display name of the language the current locale uses, as returned by
            // LocaleHelper.
            applyLanguageByName("change", LocaleHelper.getLanguageName(LocaleHelper.getLanguage(context)));
        }
    }

    /**
     * Maps a display name to a language code and passes it with the given status to
     * changeLanguage. An empty name gives "en". The Indonesian check matches any name containing
     * that string, while the others compare whole names ignoring case; if the hindi string is
     * "Hindi", the name "HINDI" gives "hi". The Indonesian check comes before the later ones, so
     * it is tried first.
     */
    public final void applyLanguageByName(String status, String langName) {
        String langCode = "";
        if (langName.isEmpty()) {// Default english
            langCode = "en";
        } else if (langName.equalsIgnoreCase(getResources().getString(R.string.english))) {
            langCode = "en";
        } else if (langName.equalsIgnoreCase(getResources().getString(R.string.hindi))) {
            langCode = "hi";
        } else if (langName.contains(getResources().getString(R.string.indonesian))) {
            langCode = "in";
        } else if (langName.equalsIgnoreCase(getResources().getString(R.string.german))) {
            langCode = "de";
        } else if (langName.equalsIgnoreCase(getResources().getString(R.string.french))) {
            langCode = "fr";
        } else if (langName.equalsIgnoreCase(getResources().getString(R.string.spanish))) {
            langCode = "es";
        } else if (langName.equalsIgnoreCase(getResources().getString(R.string.italian))) {
            langCode = "it";
        } else if (langName.equalsIgnoreCase(getResources().getString(R.string.portuguese))) {
            langCode = "pt";
        } else if (langName.equalsIgnoreCase(getResources().getString(R.string.russian))) {
            langCode = "ru";
        } else {
            // Unrecognised names stop here, so changeLanguage is not called.
            return;
        }
        changeLanguage(this, status, langCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow reuses the back path, so it also applies the saved language and
            // finishes; the super result is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
