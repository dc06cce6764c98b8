/*
 * Tracks the app's UI language across launches in default shared preferences and maps system
 * language codes to service language codes. initialize records the language at launch, seeds the
 * stored previous language on first run, builds the alias map from two index-paired string arrays,
 * and derives the request language from the start language. setLastSavedAppLang,
 * checkLangChangedFromStart and the string lookups call checkInitialized first, which runs
 * initialize lazily. getStringByLocal resolves a string resource in a chosen language without
 * switching the app's own configuration.
 */
package com.mirabex.tunekast3.activities.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mirabex.tunekast3.R;
import com.axhive.logging.LogFactory;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Locale;

@Singleton
public class LocaleHelper {

    public static final String SHARE_APP_START_LANG = "SHARE_APP_START_LANG";
    public static final String SHARE_PREVIOUS_APP_LANG = "SHARE_PREVIOUS_APP_LANG";

    public static final String DEFAULT_SERVICE_LANGUAGE = "eng".toLowerCase();
    public static final String DEFAULT_SYSTEM_LANGUAGE = "en".toLowerCase();

    private String lastSavedAppLang;

    private String requestLang = "";
    private String appStartLang;

    private HashMap<String, String> systemAndRequestLanguageAliases = new HashMap<>();
    private SharedPreferences preferences;
    private boolean initialized = false;
    private Context appContext;

    /**
     * Until this runs, the alias map is empty, so getServiceLanguage always returns "eng" and
     * requestLang stays "". Calling it again clears and rebuilds the map and overwrites the stored
     * start language.
     */
    public void initialize(Context ctx) {
        initialized = true;
        this.appContext = ctx.getApplicationContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        appStartLang = appContext.getResources().getConfiguration().locale.getLanguage();

        // commit writes synchronously, so the start language is persisted before the method
        // continues.
        preferences.edit().putString(SHARE_APP_START_LANG, appStartLang).commit();

        lastSavedAppLang = preferences.getString(SHARE_PREVIOUS_APP_LANG, "");
        // Only when no previous language is stored is it seeded with the start language, so a
        // first comparison sees no change.
        if (TextUtils.isEmpty(lastSavedAppLang)) {
            lastSavedAppLang = appStartLang;
            preferences.edit().putString(SHARE_PREVIOUS_APP_LANG, lastSavedAppLang).commit();
        }
        String[] systemLanguages = ctx.getResources().getStringArray(R.array.supported_system_languages);
        String[] servicesLanguages = ctx.getResources().getStringArray(R.array.service_language_aliases);

        systemAndRequestLanguageAliases.clear();

        // The arrays are paired by index, and a system language with no partner maps to "eng":
        // systems {en, de, fr} with services {eng, ger} give fr -> eng. If either array is null or
        // the system array is empty, the map holds only en -> eng.
        if (systemLanguages != null && systemLanguages.length > 0 && servicesLanguages != null) {
            for (int i = 0; i < systemLanguages.length; ++i) {
                String slang = systemLanguages[i].toLowerCase();
                if (i < servicesLanguages.length) {
                    systemAndRequestLanguageAliases.put(slang, servicesLanguages[i].toLowerCase());
                } else {
                    systemAndRequestLanguageAliases.put(slang, DEFAULT_SERVICE_LANGUAGE);
                }
            }
        } else {
            systemAndRequestLanguageAliases.put(DEFAULT_SYSTEM_LANGUAGE, DEFAULT_SERVICE_LANGUAGE);
        }
        requestLang = getServiceLanguage(appStartLang);
    }

    /**
     * Uses the context from LogFactory when initialize has never been given one.
     */
    private void checkInitialized() {
        if (appContext == null) {
            appContext = LogFactory.getContext().getApplicationContext();
        }
        if (!initialized) {
            initialize(appContext);
        }
    }

    /**
     * Keys are matched lowercased, so "DE" looks up "de". Empty input or an unmapped language
     * gives "eng".
     */
    public String getServiceLanguage(String systemLanguage) {
        if (TextUtils.isEmpty(systemLanguage)) {
            return DEFAULT_SERVICE_LANGUAGE;
        }

        String sl = systemAndRequestLanguageAliases.get(systemLanguage.toLowerCase());
        if (TextUtils.isEmpty(sl)) {
            sl = DEFAULT_SERVICE_LANGUAGE;
        }
        return sl;
    }

    public String getRequestLang() {
        return requestLang;
    }

    public String getAppStartLang() {
        return appStartLang;
    }

    public String getLastSavedAppLang() {
        return lastSavedAppLang;
    }

    public void setLastSavedAppLang(String lastSavedAppLang) {
        checkInitialized();
        // Writes only when nothing is stored yet or the value differs ignoring case, so repeated
        // calls with the same language skip the commit.
        if (TextUtils.isEmpty(this.lastSavedAppLang) || !this.lastSavedAppLang.equalsIgnoreCase(lastSavedAppLang)) {
            this.lastSavedAppLang = lastSavedAppLang;
            preferences.edit().putString(SHARE_PREVIOUS_APP_LANG, lastSavedAppLang).commit();
        }
    }

    public boolean checkLangChangedFromStart() {
        checkInitialized();
        // Compares the current configuration language with the one captured at initialize. On a
        // difference, the start language is stored as the previous language.
        boolean langChanged =
        !appContext.getResources().getConfiguration().locale.getLanguage()
                .equalsIgnoreCase(appStartLang);
        if (langChanged) {
            setLastSavedAppLang(appStartLang);
        }
        return langChanged;
    }

    public boolean checkLanguageChangedFromPreviousStartAndUpdateLanguage(String newLang) {
        // The comparison runs before the update, so the result reflects the value stored before
        // this call.
        boolean changed = !lastSavedAppLang.equalsIgnoreCase(newLang);
        setLastSavedAppLang(newLang);
        return changed;
    }

    public String getStringByLocal(int id, String local){
        // Configuration.setLocale and createConfigurationContext exist only from API 17.
        if(Build.VERSION.SDK_INT >= 17){
            return getStringByLocalPlus17(id, local);
        }else{
            return getStringByLocalBefore17(id, local);
        }
    }

    private String getStringByLocalPlus17(int id, String local){
        checkInitialized();
        // Works on a copy of the configuration so the app's own resources keep their locale, and
        // the derived context serves only this lookup.
        Configuration conf = new Configuration(appContext.getResources().getConfiguration());
        conf.setLocale(new Locale(local));
        String text = appContext.createConfigurationContext(conf).getResources().getString(id);
        return text;
    }

    private String getStringByLocalBefore17(int id, String locale){
        checkInitialized();
        Resources currentResources = appContext.getResources();
        AssetManager assets = currentResources.getAssets();
        DisplayMetrics metrics = currentResources.getDisplayMetrics();
        Configuration config = new Configuration(currentResources.getConfiguration());
        // The process-wide default locale is switched for the lookup and restored in finally even
        // if getString throws, for example on an unknown id.
        Locale previousDefault = Locale.getDefault();
        Locale newLocale = new Locale(locale);
        Locale.setDefault(newLocale);
        config.locale = newLocale;
        Resources defaultResources = new Resources(assets, metrics, config);
        String result;
        try {
            result = defaultResources.getString(id);
        } finally {
            Locale.setDefault(previousDefault);
        }
        //recreate resources with the original configuration
        defaultResources = new Resources(assets, metrics, currentResources.getConfiguration());
        return result;
    }
}
