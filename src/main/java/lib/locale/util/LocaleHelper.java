package lib.locale.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the language saved under "language_key" in the default preferences, or the device's
 * language when none is saved.
 */
public class LocaleHelper {
    private static final String LANGUAGE_KEY = "language_key";

    /**
     * Applies the saved language to the context's resources and returns a context in that
     * language.
     */
    public static Context onAttach(Context context) {
        String code = getLanguage(context);
        changeLang(context, code);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(new Locale(code));
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    public static void init(Application application) {
        changeLang(application, getLanguage(application));
    }

    /**
     * Makes the code's locale the default and updates the context's resources to it.
     */
    public static void changeLang(Context context, String code) {
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getLanguage(Context context) {
        String deviceLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE_KEY, deviceLanguage);
    }

    /**
     * The name as the languages array writes it; "" for a code not in that array.
     */
    public static String getLanguageName(String code) {
        switch (code) {
            case "en":
                return "English";
            case "hi":
                return "Hindi";
            case "in":
                return "Indonesian";
            case "de":
                return "German";
            case "fr":
                return "French";
            case "es":
                return "Spanish";
            case "it":
                return "Italian";
            case "pt":
                return "Portuguese";
            case "ru":
                return "Russian";
            default:
                return "";
        }
    }
}
