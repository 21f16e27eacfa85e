/*
 * The process-wide Application runs startup setup: MultiDex, locale-aware resources, analytics
 * initialisation and the customer chat client. It also registers itself for activity lifecycle
 * callbacks and uses only the resume callback, where it asks each BaseActivity except
 * AboutActivity to check for an app update. Static methods give other code a lazily created video
 * cache proxy, install-versus-update checks, and single static slots for passing an Article and an
 * Event between screens.
 */
package com.mivilia.e_tech.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;
import com.mivilia.e_tech.activity.AboutActivity;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.domain.Event;
import com.mivilia.e_tech.aftersales.domain.LiveChatMessage;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.core.app.BaseApp;
import com.mivilia.e_tech.utils.UDeskUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import dev.b3nedikt.app_locale.AppLocale;
import dev.b3nedikt.reword.RewordInterceptor;
import dev.b3nedikt.viewpump.ViewPump;

import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class Application extends BaseApp implements android.app.Application.ActivityLifecycleCallbacks {

    /**
     * Created on the first getProxy call and then reused for the life of the process.
     */
    private HttpProxyCacheServer proxy;

    /**
     * Each set overwrites the previous value, and a get returns null until something has been set.
     */
    private static Article mArticle;
    private static Event mEvent;

    public Application() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes from secondary dex files load during the
        // rest of startup.
        MultiDex.install(base);
    }

    @Override
    public Resources getResources() {
        // Every resource lookup passes through AppLocale, so strings follow the desired locale
        // chosen in onCreate.
        return AppLocale.wrapResources(getApplicationContext(), super.getResources());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // BaseApp tracks the foreground with callbacks of its own; these are the app's.
        registerActivityLifecycleCallbacks(this);
        AppLocale.setSupportedLocales(Arrays.asList(
                Locale.ENGLISH,
                Locale.SIMPLIFIED_CHINESE,
                Locale.TRADITIONAL_CHINESE
        ));
        // The language is set before the desired locale is derived from getLanguage().
        updateLanguage("zh_CN");
        AppLocale.setDesiredLocale(LocaleContextWrapper.getLocale(getLanguage()));
        ViewPump.init(RewordInterceptor.INSTANCE);
        // 为隐私政策弹窗添加预初始化接口
        final String appKey = "YOUR_UMENG_APP_KEY";
        final String channel = "production";
        // Pre-initialisation always runs; the full init on the next lines only happens once
        // READ_PHONE_STATE has been granted.
        UMConfigure.preInit(this, appKey, channel);

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            UMConfigure.init(this, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setCatchUncaughtExceptions(true); //开启友盟错误分析
        // In manual mode the analytics SDK does not record activity pages automatically.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

        initEZConfig();
        initUdesk();
    }

    private void initEZConfig() {
    }


    /**
     * Returns a two-element array with the device id at index 0 and the MAC at index 1; both stay
     * null if context is null or either lookup throws.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                String device_id = DeviceConfig.getDeviceIdForGeneral(context);
                String mac = DeviceConfig.getMac(context);
                deviceInfo[0] = device_id;
                deviceInfo[1] = mac;
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }

    public void initUdesk() {
        // udesk初始化要在用户登录后
        if (Prefs.get(getContext()).getAccessToken() == null) return;
        UDeskUtil.initConfig(this);
        UDeskUtil.setMessageArrived(notice -> {
            // Each arriving message is saved to Prefs before it is posted to the default EventBus,
            // so subscribers can find it already stored.
            Prefs.get(this).putLiveChat(new LiveChatMessage(notice));
            EventBus.getDefault().post(notice);
        });
    }




    public static HttpProxyCacheServer getProxy() {
        // This relies on getContext() returning this Application's context; the cast fails
        // otherwise.
        Application app = (Application) getContext().getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer.Builder(this)
                .fileNameGenerator(new OSSFileNameGenerator())
                .build();
    }

    private class OSSFileNameGenerator implements FileNameGenerator {

        private static final int MAX_EXTENSION_LENGTH = 4;

        /**
         * The cache file name is the MD5 of the normalised URL plus its extension when one is
         * found, so the same stable URL always maps to the same file.
         */
        @Override
        public String generate(String url) {
            url = Util.stableUrl(url);
            String extension = getExtension(url);
            String name = ProxyCacheUtils.computeMD5(url);
            return !TextUtils.isEmpty(extension) ? name + "." + extension : name;
        }

        private String getExtension(String url) {
            String extension = "";
            int dotIndex = url.lastIndexOf('.');
            int slashIndex = url.lastIndexOf('/');
            // The extension is kept only when the last dot comes after the last slash and at most
            // four characters follow it. For "/v/a.mp4" (length 8, dot at 4) 4+6 > 8 gives "mp4";
            // for "/v/a.longext" (length 12) 10 > 12 fails; for "/v.1/file" the dot precedes the
            // slash.
            if (dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length()) {
                extension = url.substring(dotIndex + 1, url.length());
            }
            return extension;
        }

    }

    private void checkUpdate(Activity activity){
        // AboutActivity is excluded, as is any activity that is not a BaseActivity.
        if (activity instanceof BaseActivity && !(activity instanceof AboutActivity)) {
            ((BaseActivity) activity).checkAppUpdate(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isNetworkConnected()) {
            checkUpdate(activity);
        } else {
            // retry shortly when there is no network yet
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    checkUpdate(activity);
                }
            }, 500);
        }
    }

    public static boolean isFirstInstall() {
        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            // This is true when the install time equals the last update time, meaning the package
            // has not been updated since it was installed; a NameNotFoundException gives false.
            return packInfo.firstInstallTime == getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isInstallFromUpdate() {
        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
            // This is the opposite comparison, but it also returns false on NameNotFoundException,
            // so both methods can return false together.
            return packInfo.firstInstallTime != getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setTransactionArticle(Article article) {
        mArticle = article;
    }

    public static Article getTransactionArticle() {
        return mArticle;
    }

    public static void setTransactionEvent(Event event) {
        mEvent = event;
    }

    public static Event getTransactionEvent() {
        return mEvent;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {        
    }

    @Override
    public void onActivityStopped(Activity activity) {
        
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
