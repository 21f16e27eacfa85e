// Stand-in for the AppLocale library (dev.b3nedikt.app_locale), written for this build.
// It holds the app's supported locales and the one the user chose, and puts that locale into the
// configuration of the resources and contexts the app asks it to wrap.
package dev.b3nedikt.app_locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class AppLocale {

    private static List<Locale> supportedLocales = Collections.emptyList();
    private static Locale desiredLocale;

    private AppLocale() {
    }

    public static void setSupportedLocales(List<Locale> locales) {
        supportedLocales = Collections.unmodifiableList(new ArrayList<>(locales));
    }

    /**
     * The chosen locale; when supported locales are set, a locale outside them falls back to the
     * first supported one with the same language, else to the first supported one.
     */
    public static void setDesiredLocale(Locale locale) {
        desiredLocale = resolve(locale);
    }

    /**
     * Resources (of the application) whose configuration carries the chosen locale. They are
     * updated in place, once per change of locale.
     */
    @SuppressWarnings("deprecation")
    public static Resources wrapResources(Context context, Resources resources) {
        Locale locale = desiredLocale;
        if (locale == null || resources == null) {
            return resources;
        }
        Configuration current = resources.getConfiguration();
        if (locale.equals(primaryLocale(current))) {
            return resources;
        }
        Configuration configuration = new Configuration(current);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * A context whose resources carry the chosen locale (the context itself when none is chosen
     * or it already does).
     */
    public static Context wrap(Context context) {
        Locale locale = desiredLocale;
        if (locale == null || context == null) {
            return context;
        }
        Configuration current = context.getResources().getConfiguration();
        if (locale.equals(primaryLocale(current))) {
            return context;
        }
        Configuration configuration = new Configuration(current);
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Locale primaryLocale(Configuration configuration) {
        return configuration.locale;
    }

    private static Locale resolve(Locale locale) {
        if (locale == null || supportedLocales.isEmpty() || supportedLocales.contains(locale)) {
            return locale;
        }
        for (Locale supported : supportedLocales) {
            if (supported.getLanguage().equals(locale.getLanguage())) {
                return supported;
            }
        }
        return supportedLocales.get(0);
    }
}
