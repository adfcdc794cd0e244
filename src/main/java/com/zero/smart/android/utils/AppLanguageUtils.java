/*
 * Chooses and applies the app's display locale from a language code, limited to English and
 * Simplified Chinese. getLocaleByLanguage resolves the code to a Locale, which is then either
 * pushed into the application's resources and saved to SharedPreferences (changeAppLanguage) or
 * wrapped into a new Context on API 24 and later (attachBaseContext). Saved choices are read back
 * from the same preferences file as a Locale or its string form.
 */
package com.zero.smart.android.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

public class AppLanguageUtils {
    /**
     * Any key here counts as supported, and the values also drive the fallback match in
     * getLocaleByLanguage.
     */
    private static HashMap<String, Locale> mAllLanguages = new HashMap<String, Locale>(7) {
        {
            put("en", Locale.ENGLISH);
            put("zh", Locale.SIMPLIFIED_CHINESE);
        }
    };

    /**
     * Serves both as the preferences file suffix (package name plus "_cur_language") and as the
     * key for the language code; COUNTRY is the key for the country.
     */
    private static String LANGUAGE = "cur_language";
    private static String COUNTRY = "cur country";

    /**
     * Changes the Configuration object of the application resources in place, then
     * updateConfiguration makes it take effect before the choice is saved.
     */
    public static void changeAppLanguage(Context context, String language) {
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = AppLanguageUtils.getLocaleByLanguage(language);

        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        AppLanguageUtils.saveLanguageSetting(context, locale);
    }

    private static void saveLanguageSetting(Context context, Locale locale) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_" + LANGUAGE, Context.MODE_PRIVATE);
        // Stores locale.getLanguage(), for example "zh" for SIMPLIFIED_CHINESE, which is the value
        // the getLocalSave readers test; the country is written by a second, separate edit.
        sharedPreferences.edit().putString(LANGUAGE, locale.getLanguage()).apply();
        sharedPreferences.edit().putString(COUNTRY, locale.getCountry()).apply();
    }

    private static boolean isSupportLanguage(String language) {
        return mAllLanguages.containsKey(language);
    }

    public static String getSupportLanguage(String language) {
        if (AppLanguageUtils.isSupportLanguage(language)) {
            return language;
        } else {
            return "en";
        }
    }

    /**
     * Unsupported codes fall back to the device default locale when its language is en or zh,
     * keeping its country: "fr" with default zh_TW gives zh_TW, and with default de_DE gives
     * ENGLISH.
     */
    public static Locale getLocaleByLanguage(String language) {
        if (AppLanguageUtils.isSupportLanguage(language)) {
            return mAllLanguages.get(language);
        }

        Locale locale = Locale.getDefault();

        for (String key : mAllLanguages.keySet()) {
            if (TextUtils.equals(mAllLanguages.get(key).getLanguage(), locale.getLanguage())) {
                return locale;
            }
        }

        return Locale.ENGLISH;
    }

    public static Context attachBaseContext(Context context, String language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, language);
        }
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language) {
        Resources resources = context.getResources();
        Locale locale = AppLanguageUtils.getLocaleByLanguage(language);

        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // The one-element list makes the chosen locale the only entry in the configuration that
        // the new context is built from.
        configuration.setLocales(new LocaleList(locale));

        return context.createConfigurationContext(configuration);
    }

    public static String getLocalSaveLocaleStr(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_" + LANGUAGE, Context.MODE_PRIVATE);
        String language = sharedPreferences.getString(LANGUAGE, null);
        // Maps the stored code to Locale.CHINESE rather than SIMPLIFIED_CHINESE, so the saved
        // country is ignored; null means no code or an unknown code was saved.
        if ("zh".equals(language)) {
            return Locale.CHINESE.toString();
        } else if ("en".equals(language)) {
            return Locale.ENGLISH.toString();
        } else {
            return null;
        }
    }

    public static Locale getLocalSaveLocale(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_" + LANGUAGE, Context.MODE_PRIVATE);
        String language = sharedPreferences.getString(LANGUAGE, null);
        if ("zh".equals(language)) {
            return Locale.CHINESE;
        } else if ("en".equals(language)) {
            return Locale.ENGLISH;
        } else {
            return null;
        }
    }

    public static Locale getSysLang(Context context) {
        Locale locale;
        // Reads the given context's current resource configuration, so after the app changes its
        // locale this may report that locale rather than the system one.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = context.getResources()
                    .getConfiguration()
                    .getLocales()
                    .get(0);
        } else {
            locale = context.getResources()
                    .getConfiguration().locale;
        }
        return locale;
    }

}
