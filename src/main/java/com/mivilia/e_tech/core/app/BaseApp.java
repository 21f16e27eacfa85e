package com.mivilia.e_tech.core.app;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Base of the app's Application. It keeps the application context, the chosen language and
 * whether any activity is started.
 *
 * Foreground state is tracked by a lifecycle callback object of its own, registered in onCreate,
 * so a subclass that implements ActivityLifecycleCallbacks itself does not replace it.
 */
public class BaseApp extends android.app.Application {

    private static Context sContext;
    private static String sLanguage;
    private static int sStartedActivities;

    private final ActivityLifecycleCallbacks foregroundTracker = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            sStartedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (sStartedActivities > 0) sStartedActivities--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        sStartedActivities = 0;
        sLanguage = BasePrefs.get(sContext).getLanguage();
        registerActivityLifecycleCallbacks(foregroundTracker);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * "en", "zh_CN" or "zh_TW". Without a stored choice it follows the system locale.
     */
    public static String getLanguage() {
        if (TextUtils.isEmpty(sLanguage) && sContext != null) {
            sLanguage = BasePrefs.get(sContext).getLanguage();
        }
        if (TextUtils.isEmpty(sLanguage)) {
            return languageOf(Locale.getDefault());
        }
        return sLanguage;
    }

    /**
     * Stores the language, so it holds on the next start too.
     */
    public static void updateLanguage(String language) {
        sLanguage = language;
        if (sContext != null) {
            BasePrefs.get(sContext).setLanguage(language);
        }
    }

    /**
     * True while at least one activity of the app is started (visible).
     */
    public static boolean isInForeground() {
        return sStartedActivities > 0;
    }

    public static boolean isNetworkConnected() {
        if (sContext == null) return false;
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String languageOf(Locale locale) {
        if (!"zh".equals(locale.getLanguage())) return "en";
        String country = locale.getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? "zh_TW" : "zh_CN";
    }
}
