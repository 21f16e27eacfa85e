package com.mivilia.e_tech.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources are in a given app language ("en", "zh_CN", "zh_TW").
 */
public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    /**
     * "zh_CN" gives simplified and "zh_TW" traditional Chinese, "en" English; any other
     * "language_COUNTRY" text gives that locale.
     */
    public static Locale getLocale(String language) {
        if (language == null || language.isEmpty()) return Locale.getDefault();
        switch (language) {
            case "en":
                return Locale.ENGLISH;
            case "zh_CN":
                return Locale.SIMPLIFIED_CHINESE;
            case "zh_TW":
                return Locale.TRADITIONAL_CHINESE;
        }
        String[] parts = language.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    public static Context wrap(Context context, String language) {
        Locale locale = getLocale(language);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return new LocaleContextWrapper(context.createConfigurationContext(config));
    }
}
