package com.lanvivik.booksso.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lanvivik.booksso.preferences.SyncPrefs_;

import java.util.Locale;

/**
 * LOCATION_BR is the stored code for Portuguese; it is applied as pt_BR, so the active language
 * then reads LOCATION_PT. Portuguese strings are the default resources.
 */
public class LocationUtils {

    public static final String LOCATION_BR = "br";
    public static final String LOCATION_PT = "pt";
    public static final String LOCATION_ES = "es";

    public static void setLocale(Context appContext, Activity activity, SyncPrefs_ prefs, String lang) {
        // Any value other than "es", null included, falls back to pt_BR.
        Locale locale = LOCATION_ES.equals(lang) ? new Locale(LOCATION_ES) : new Locale(LOCATION_PT, "BR");
        Locale.setDefault(locale);
        // App and activity resources are both updated so either one reads the new strings.
        updateResources(appContext.getResources(), locale);
        if (activity != null) {
            updateResources(activity.getResources(), locale);
            // Recreated so the current screen reloads its text.
            activity.recreate();
        }
        // The code is stored as given, so "br" stays "br".
        prefs.locale().put(lang);
    }

    private static void updateResources(Resources resources, Locale locale) {
        // Works on a copy rather than changing the shared configuration in place.
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
