package org.pelrirel.elmaz;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;

import java.util.Locale;

import org.pelrirel.elmaz.model.app.AppData;
import org.pelrirel.elmaz.util.LocaleUtil;

/**
 * Holds the application data loaded on start, and the chosen language.
 */
public class ElmazApp extends Application {

    /**
     * Static, so it lives only as long as the process; a new process starts with null here and
     * isInitialized false.
     */
    private static AppData appData;
    /**
     * Set once the start has loaded the application data; screens opened without it restart the app.
     */
    public static boolean isInitialized;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any request, since Server.buildUrl simply prefixes this base to each
        // command.
        Server.setBaseUrl(getString(R.string.server_url));
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Applied at every process start, because the chosen language is kept only in preferences.
        updateApplicationLanguage(getLanguage(this), this);
    }

    public static AppData getAppData() {
        return appData;
    }

    public static void setAppData(AppData appData) {
        ElmazApp.appData = appData;
    }

    /**
     * The language stored under "locale", else the device language.
     */
    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(LocaleUtil.LOCALE, Locale.getDefault().getLanguage());
    }

    public static void updateApplicationLanguage(String languageCode, Context context) {
        Locale locale = new Locale(languageCode);
        // The default Locale changes too, so locale-aware formatting follows the chosen language
        // and not only resources.
        Locale.setDefault(locale);
        // The application context's resources, so screens created afterwards load strings in this
        // language.
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
