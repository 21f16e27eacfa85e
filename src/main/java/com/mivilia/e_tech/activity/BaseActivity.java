/*
 * Abstract base activity that gives every screen a custom toolbar, locale-aware view inflation, an
 * RxJava disposable bag and a set of app-wide popups. onCreate calls the subclass's
 * initViewBinding before looking up R.id.toolbar, then the title and navigation helpers act on
 * that toolbar. Between onStart and onStop the activity is registered on the default EventBus, so
 * server errors, doorbell rings and chat notices reach it only while visible. Error dialogs share
 * the status field to suppress repeats. Other parts check server releases to offer or force an
 * upgrade, and broadcast over UDP to find the home gateway before starting its login.
 */
package com.mivilia.e_tech.activity;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.udesk.model.MsgNotice;

import com.gyf.immersionbar.ImmersionBar;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.LiveChatMessage;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.app.Prefs;
import com.mivilia.e_tech.core.api.ETApi;
import com.mivilia.e_tech.core.api.ETError;
import com.mivilia.e_tech.core.domain.AppRelease;
import com.mivilia.e_tech.core.domain.ConfigFile;
import com.mivilia.e_tech.core.domain.Configuration;
import com.mivilia.e_tech.core.domain.DoorBell;
import com.mivilia.e_tech.core.domain.GWAccount;
import com.mivilia.e_tech.core.gateway.GWIntentService;
import com.mivilia.e_tech.core.utils.StringUtils;
import com.mivilia.e_tech.event.ConfigurationPushMsg;
import com.mivilia.e_tech.event.ConfigurationUpdateMsg;
import com.mivilia.e_tech.event.DoorBellEventMsg;
import com.mivilia.e_tech.fragment.AppUpdateDialogFragment;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;
import com.mivilia.e_tech.utils.DialogUtils;
import com.mivilia.e_tech.utils.UDeskUtil;
import com.mivilia.e_tech.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import dev.b3nedikt.app_locale.AppLocale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Destination UDP port of the gateway discovery broadcast sent by BroadCastUdp.
     */
    private final static int DEFAULT_PORT = 6070;

    /**
     * Request code for the AboutActivity upgrade screen; onActivityResult matches it to decide
     * whether to finish after a cancelled forced upgrade.
     */
    public final static int REQUEST_UPGRADE = 0;
    /**
     * Extra keys that onCheckDoorBellCamera writes as longs into the MainActivity intent.
     */
    public static final String KEY_EXTRAS_HOUSE_ID = "houseId";
    public static final String KEY_EXTRAS_CAMERA_ID = "cameraId";

    /**
     * Assigned in onCreate from Prefs.get(this), so it is null before then; onResume checks it for
     * that reason.
     */
    protected Prefs mPrefs;
    private BroadcastReceiver wifiBroadcastReceiver;
    /**
     * Created in onCreate and cleared in onDestroy; addToComposite silently drops a disposable
     * while this is still null.
     */
    protected CompositeDisposable mCompositeDisposable;
    /**
     * Resets status to null six seconds after onAPIError accepts an error; each accepted error
     * cancels and replaces it.
     */
    private Timer timer = null;
    /**
     * Results of the last release scan in onAppReleasesLoaded; the update dialog's positive button
     * reads forceUpgrade when tapped, not when the dialog was built.
     */
    private boolean forceUpgrade = false;
    private boolean multipleForceUpgrade = false;
    private boolean latestForceUpgrade = false;
    /**
     * Set when the user accepts the update dialog; if AboutActivity then returns RESULT_CANCELED
     * while this is true, onActivityResult finishes this activity.
     */
    private boolean forceUpgradeInProgress;
    /**
     * The chat popup now on screen, or null; dismissPopupWindow nulls it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Written on a BroadCastUdp thread and closed on the main thread in onDestroy, hence volatile;
     * closing it makes a receive that is still blocked throw, which ends that thread. It holds
     * only the socket of the most recently started broadcast.
     */
    private volatile DatagramSocket mBroadcastSocket;
    /**
     * Code of the error dialog or toast last shown, or "NO_CONNECTION" from onCreate; onAPIError
     * ignores an error equal to it, and dialog OK buttons or the six-second timer clear it.
     */
    private String status;

    private boolean isChecking;
    /**
     * Guard against parallel release checks; cleared by doFinally, by the error handler and on
     * each exit of onAppReleasesLoaded.
     */
    private boolean checkingUpgrade = false;
    private boolean showingNotifDialog;
    /**
     * Found in onCreate and null when the layout has no R.id.toolbar; the navigation, title and
     * popup helpers use it without a null check, so only call them from screens whose layout has
     * one.
     */
    Toolbar mToolbar;
    private TextView mTitle;
    private TextView mSubtitle;


    /**
     * Built lazily by getDelegate and reused on every later call.
     */
    private AppCompatDelegate appCompatDelegate = null;
    /**
     * Language captured at creation; onResume compares it with the stored preference to detect a
     * change made on another screen.
     */
    protected String mLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLanguage = Application.getLanguage();
        // Must run before findViewById(R.id.toolbar) below, since the subclass sets the content
        // view here; called later, the toolbar lookup would return null.
        initViewBinding();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Light status bar with dark icons
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
        mCompositeDisposable = new CompositeDisposable();
        mPrefs = Prefs.get(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (mToolbar != null) {
            // hide default title of action bar
            getSupportActionBar().setTitle(null);

            mTitle = mToolbar.findViewById(R.id.title);
            mSubtitle = mToolbar.findViewById(R.id.subtitle);
            // Posted with a 100 ms delay so the dialog is shown after the window is set up; status
            // is set first, so a NO_CONNECTION error reaching onAPIError while this dialog is open
            // is ignored instead of stacking a second dialog.
            mToolbar.postDelayed(() -> {
                if (!Application.isNetworkConnected()) {
                    Log.d("BASE", "onCreate: NO_CONNECTION");
                    status  = "NO_CONNECTION";
                    showNoNetworkConnectionDialog();
                }
            }, 100);
        }
        Log.d("BASE", "onCreate: justluxe base");

    }

    /**
     * Subclasses set their content view here; onCreate calls it before any view lookup.
     */
    protected abstract void initViewBinding();

    private void onGatewayAccountLoaded(GWAccount result) throws Exception {
        Configuration configuration = Configuration.getInstance(this);
        if (configuration != null) {
            String gatewayId = configuration.getHouseInfo().getGatewayId();

            if (gatewayId != null && gatewayId.length() != 0) {
                mPrefs.setGatewayAccount(gatewayId, result);
                new BroadCastUdp(gatewayId, result.getUsername(), result.getPassword()).start();
            }
        }
    }

    private void onGatewayAccountError(Throwable throwable) throws Exception {
        Configuration configuration = Configuration.getInstance(this);
        if (configuration != null) {
            String gatewayId = configuration.getHouseInfo().getGatewayId();
            if (gatewayId != null && gatewayId.length() != 0) {
                GWAccount account = mPrefs.getGatewayAccount(gatewayId);
                if (account != null) {
                    new BroadCastUdp(gatewayId, account.getUsername(), account.getPassword()).start();
                }
            }
        }
        throwable.printStackTrace();
    }

    /**
     * Wraps the default delegate once in a ViewPumpAppCompatDelegate with AppLocale::wrap, so
     * inflation goes through a context wrapped for the app-selected locale; caching keeps one
     * delegate for the activity's lifetime.
     */
    @Override
    public AppCompatDelegate getDelegate()
    {
        if (appCompatDelegate == null)
        {
            final AppCompatDelegate original = super.getDelegate();
            appCompatDelegate = new ViewPumpAppCompatDelegate(original, this, AppLocale::wrap);
        }

        return appCompatDelegate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits the subscribers below to the visible
        // screen; sticky events posted while stopped are delivered on the next registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A language changed on another screen is applied by recreating this one, which reruns
        // onCreate and captures the new mLanguage.
        if (mPrefs != null && mPrefs.getLanguage() != null && !mPrefs.getLanguage().equals(mLanguage)) {
            recreate();
        }
    }

    @Override
    protected void onPause() {
        // Analytics pause is reported before super.onPause, mirroring onResume, which reports
        // after super.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("BASE", "onDestroy: composable " + mCompositeDisposable.size());
        // clear() disposes every pending subscription so no callback touches this destroyed
        // activity; unlike dispose(), the bag could still accept new items.
        mCompositeDisposable.clear();
        // Closing the discovery socket here unblocks a BroadCastUdp thread still waiting for a
        // reply.
        if (mBroadcastSocket != null) {
            mBroadcastSocket.close();
        }
    }

    public void addToComposite(Disposable disposable) {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Shows the back icon and finishes the activity on tap; requires a toolbar.
     */
    protected void enableNavBack() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.mipmap.back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Same as enableNavBack, but with a caller-supplied icon and click behaviour.
     */
    protected void enableCustomNav(@DrawableRes int drawableResId, View.OnClickListener listener) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(drawableResId);
        mToolbar.setNavigationOnClickListener(listener);
    }

    /**
     * Removes the navigation icon and its listener together so no hidden click target remains.
     */
    protected void disableNav() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.setNavigationIcon(null);
        mToolbar.setNavigationOnClickListener(null);
    }

    /**
     * Writes into the toolbar's own title view instead of the action bar title, which onCreate
     * hides.
     */
    @Override
    public void setTitle(@StringRes int titleResId) {
        mTitle.setText(titleResId);
    }

    public void setTitleJustLuxe() {
        mTitle.setTypeface(ViewUtils.getBoldFont(this));
        mTitle.setText("Justluxe");
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public TextView getTitleView() {
        return mTitle;
    }

    /**
     * The subtitle view is made visible on first use; nothing here hides it again.
     */
    public void setSubtitle(@StringRes int subtitleResId) {
        mSubtitle.setVisibility(View.VISIBLE);
        mSubtitle.setText(subtitleResId);
    }

    public void setSubtitle(String subtitle) {
        mSubtitle.setVisibility(View.VISIBLE);
        mSubtitle.setText(subtitle);
    }

    /**
     * Only swaps the icon; the caller sets any navigation listener itself.
     */
    public void showNavSwitch(boolean show) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(show);
        if (show) {
            mToolbar.setNavigationIcon(R.mipmap.icon_switch);
        } else {
            mToolbar.setNavigationIcon(null);
        }
    }

    /**
     * mutate() gives the toolbar background its own drawable state, so restoring alpha to 255 does
     * not change other views sharing that drawable; the title is made opaque and the status bar
     * icons are set dark again through ImmersionBar.
     */
    public void resetTitle() {
        getToolbar().getBackground().mutate().setAlpha(255);
        getTitleView().setAlpha(1);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Renders the vip_tag layout into a bitmap and attaches it after the title text. The view is
     * measured with UNSPECIFIED specs so it takes its natural size, laid out so draw has bounds,
     * and drawn onto a canvas over an ARGB_8888 bitmap of that size. setCompoundDrawablesRelative
     * uses the drawable's existing bounds, so setBounds must come first.
     */
    public void setVipTag(String tag) {
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.vip_tag, null);
        textView.setText(tag);
        // A zero-size UNSPECIFIED spec lets the text view choose its own width and height; the
        // same spec serves both axes.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = width;
        textView.measure(width, height);
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(textView.getMeasuredWidth(), textView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        textView.draw(canvas);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        bitmapDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mTitle.setCompoundDrawablesRelative(null, null, bitmapDrawable, null);
        mTitle.setCompoundDrawablePadding(ViewUtils.dp2px(this, 6f));
    }

    /**
     * Clears every compound drawable of the title, not only the tag.
     */
    public void hideVipTag() {
        mTitle.setCompoundDrawablesRelative(null, null, null, null);
    }

    public static InetAddress getBroadcastAddress(Context context) throws UnknownHostException {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = null;
        if (wifi != null) {
            dhcp = wifi.getDhcpInfo();
        }
        if (dhcp == null) {
            return InetAddress.getByName("255.255.255.255");
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        // DhcpInfo keeps the first octet in the lowest byte, so the loop takes bytes from the low
        // end: for the example above, k = 0 yields 192 and k = 3 yields 255.
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }

    /**
     * Single-shot discovery thread: sends one broadcast with the prefixed gateway id, blocks until
     * one datagram arrives, then treats its sender as the gateway host and starts GWIntentService
     * login with the stored account and password. There is no receive timeout, so the thread ends
     * only on a reply or when onDestroy closes the socket.
     */
    public class BroadCastUdp extends Thread {

        private static final String LOG_TAG = "BroadCastUdp";
        private DatagramSocket udpSocket;
        private String gatewayId;
        private String udpresult;
        private String account;
        private String password;

        public BroadCastUdp(String gwId, String account, String password) {

            // Payload is this fixed prefix followed by the gateway id, sent as the string's bytes.
            this.gatewayId = "GTWCBRDC" + gwId;

            this.account = account;
            this.password = password;
        }


        /**
         * Replies longer than 1024 bytes are cut to the buffer size by DatagramSocket.
         */
        private byte[] dataReceive = new byte[1024];

        public void run() {
            byte[] data;
            try {
                // Resolved on this worker thread because it queries the Wi-Fi service.
                InetAddress broadcastAddress = getBroadcastAddress(getBaseContext());
                udpSocket = new DatagramSocket();
                // Published so onDestroy can close it and release the blocked receive below.
                mBroadcastSocket = udpSocket;
                udpSocket.setBroadcast(true);
                data = gatewayId.getBytes();
                DatagramPacket udpDatagramPacket = new DatagramPacket(data, data.length, broadcastAddress, DEFAULT_PORT);
                udpSocket.send(udpDatagramPacket);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Blocks until the first reply; only one answer is ever read per thread.
            DatagramPacket receiveDP = new DatagramPacket(dataReceive, dataReceive.length);
            try {
                udpSocket.receive(receiveDP);
                // The reply text is kept in udpresult, but only the sender's address feeds the
                // login.
                udpresult = new String(receiveDP.getData(), receiveDP.getOffset(), receiveDP.getLength());
                String host = receiveDP.getAddress().getHostAddress();
                // Login is started only while the app is in the foreground; otherwise the found
                // host is dropped.
                if (Application.isInForeground()) {
                    GWIntentService.startLogin(BaseActivity.this, host, account, password );
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            udpSocket.close();

        }
    }

    @Subscribe()
    public void checkPushConfigFile(ConfigurationPushMsg msg) {
    }

    private void onConfigFilesLoaded(ConfigurationPushMsg msg, ConfigFile[] configFiles)
            throws Exception {
        if (configFiles.length > 0) {
            showReceiveConfigurationDialog(msg.getNotificationId(), msg.getHouseName(),
                    configFiles[0]);
        }
    }

    private void showReceiveConfigurationDialog(int notificationId, String houseName,
            ConfigFile configFile) {
    }

    final void clearNotificationById(int notificationId) {
    }

    /**
     * With silently set, onAppReleasesLoaded shows a dialog only for a forced upgrade; otherwise
     * any newer release is offered.
     */
    public void checkAppUpdate(boolean silently) {
        // Resumes and MainActivity's start may ask at once; one request at a time is enough.
        if (checkingUpgrade) {
            return;
        }
        checkingUpgrade = true;
        addToComposite(ETApi.getApi(this).getAppReleases()
                // onAppReleasesLoaded returns early while a dialog is up; free the next check too.
                .doFinally(() -> checkingUpgrade = false)
                .subscribe(appReleases -> onAppReleasesLoaded(silently, appReleases),
                        this::onAppReleasesError));
    }

    public void checkConfig(boolean forceRefresh) {
        // do nothing
    }

    private void onConfigFileChecked(long houseId, boolean forceRefresh, ConfigFile configFile)
            throws Exception {
        String version = configFile.getFilePath();
        Log.d("API", "checkConfig: filePath:" + version);
        Log.d("API", "checkConfig: lastVersion:" + mPrefs.getConfigVersion(houseId));
        if (forceRefresh || !version.equals(mPrefs.getConfigVersion(houseId))) {
            ETApi.getApi(BaseActivity.this).downloadConfigFile(version)
                    .subscribe(config -> {
                        mPrefs.setConfigVersion(houseId, version);
                        mPrefs.setConfiguration(houseId, config);
                        Configuration.newInstance(BaseActivity.this);
                        updateScenesWidgets();
                        EventBus.getDefault().post(new ConfigurationUpdateMsg(houseId));

                        isChecking = false;
                    }, throwable -> {
                        isChecking = false;
                        throwable.printStackTrace();
                    });
        } else {
            isChecking = false;
        }
    }

    private void onConfigDownloadError(long houseId, Throwable throwable) throws Exception {
        isChecking = false;
        throwable.printStackTrace();
        if (throwable instanceof HttpException) {
            EventBus.getDefault().post(
                    new ConfigurationUpdateMsg(houseId, ((HttpException) throwable).code()));
        }
    }

    /**
     * Backing out of the upgrade screen during a forced upgrade finishes this activity; an
     * optional upgrade cancelled the same way leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPGRADE) {
            if (resultCode == RESULT_CANCELED) {
                if (forceUpgradeInProgress) {
                    finish();
                }
            }
        }
    }

    /**
     * Looks up ScenesWidgetProvider by name and tells every placed instance to reload its gridview
     * collection; if the class is absent the error is logged and nothing is notified.
     */
    protected void updateScenesWidgets() {
        try {
            Class clazz =
                    Class.forName(getPackageName() + ".appwidget.ScenesWidgetProvider");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(this, clazz));
            appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.gridview);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread because it shows a dialog; the vibration starts before the dialog
     * and lasts until a button is pressed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doorBellRing(final DoorBellEventMsg msg) {
        final DoorBell doorBell = msg.getDoorBell();
        final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Pattern {500, 500} with repeat index 0 means wait 500 ms, vibrate 500 ms, and loop
            // from the start until cancel() in dismissDialog.
            vibrator.vibrate(new long[]{500, 500}, 0);
        }
        // Both buttons go through dismissDialog so the endless vibration always stops; only the
        // positive one opens the camera.
        DialogUtils.show(this, R.mipmap.doorbell, msg.getTitle(), msg.getMessage(),
                getString(R.string.label_btn_check), getString(R.string.label_btn_dismiss),
                new ConfirmDialogFragment.Listener() {
                    @Override
                    public void onPositive(ConfirmDialogFragment dialog) {
                        onCheckDoorBellCamera(doorBell);
                        dismissDialog(dialog, vibrator);
                    }

                    @Override
                    public void onNegative(ConfirmDialogFragment dialog) {
                        dismissDialog(dialog, vibrator);
                    }
                });
    }

    private void dismissDialog(ConfirmDialogFragment dialog, Vibrator vibrator) {
        if (vibrator != null) {
            vibrator.cancel();
        }
        dialog.dismiss();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity and removes activities above it; the
     * house and camera ids travel as long extras. Subclasses may override to handle the ring in
     * place.
     */
    protected void onCheckDoorBellCamera(DoorBell doorBell) {
        Intent intent = new Intent(this, MainActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle extras = new Bundle();
        extras.putLong(KEY_EXTRAS_HOUSE_ID, doorBell.getHouseId());
        extras.putLong(KEY_EXTRAS_CAMERA_ID, doorBell.getCameraId());
        intent.putExtras(extras);

        startActivity(intent);
    }

    /**
     * Expects releases ordered newest first: the loop walks the list while each version counts as
     * newer than the installed one. Example with 1.3.0 installed and [1.5.0 forced, 1.4.0, 1.3.0]:
     * i = 0 sets latestForceUpgrade and forceUpgrade, 1.4.0 changes nothing, 1.3.0 stops the loop,
     * so the first forced texts naming 1.5.0 are used. With [1.5.0, 1.4.0 forced], or two forced
     * releases, the second texts are used with no change log.
     */
    private void onAppReleasesLoaded(boolean silent, AppRelease[] appReleases) throws Exception {
        // An update dialog already attached under this tag means an earlier check is still on
        // screen, so nothing is rebuilt.
        if (getSupportFragmentManager().findFragmentByTag("update_dialog") != null) {
            return;
        }

        // Flags are reset so a previous scan's result cannot leak into this one.
        forceUpgrade = false;
        multipleForceUpgrade = false;
        latestForceUpgrade = false;
        // "1.3.0" is the installed app version
        if (appReleases.length > 0 && StringUtils.compareVersionNames("1.3.0",
                appReleases[0].getVersion()) < 0) {
            for (int i = 0; i < appReleases.length &&
                    StringUtils.compareVersionNames("1.3.0",
                            appReleases[i].getVersion()) < 0; i++) {
                if (appReleases[i].isForceUpgrade()) {
                    if (i == 0) {
                        latestForceUpgrade = true;
                    }
                    // A second forced release breaks out at once, since the outcome is already
                    // fixed as the multiple-forced case.
                    if (forceUpgrade) {
                        multipleForceUpgrade = true;
                        break;
                    }
                    forceUpgrade = true;
                }
            }
            String title = getString(R.string.new_version_available);
            String changeLog = appReleases[0].getChangeLog();
            String description = null;
            if (forceUpgrade) {
                if (!multipleForceUpgrade && latestForceUpgrade) {
                    title = getString(R.string.force_upgrade_title_1);
                    description = getString(R.string.force_upgrade_desc_1, appReleases[0].getVersion());
                    changeLog = appReleases[0].getChangeLog();
                } else {
                    title = getString(R.string.force_upgrade_title_2);
                    description = getString(R.string.force_upgrade_desc_2);
                    changeLog = null;
                }
            }

            // A silent check stays quiet unless the upgrade is forced.
            if (silent && !forceUpgrade) {
                checkingUpgrade = false;
                return;
            }
            AppUpdateDialogFragment fragment =
                    AppUpdateDialogFragment.newInstance(title, description, changeLog, forceUpgrade);
            fragment.setButtonsListener(new AppUpdateDialogFragment.Listener() {
                @Override
                public void onPositive(AppUpdateDialogFragment dialog) {
                    // Copies the force flag at tap time so onActivityResult knows whether
                    // cancelling the upgrade screen must close this activity; the newest release's
                    // download URL is always the one passed.
                    forceUpgradeInProgress = forceUpgrade;
                    Intent intent = new Intent(BaseActivity.this, AboutActivity.class);
                    intent.putExtra("extra_download_url", appReleases[0].getDownloadUrl());
                    intent.putExtra("extra_force_upgrade", forceUpgrade);
                    startActivityForResult(intent, REQUEST_UPGRADE);
                    dialog.dismiss();
                }

                @Override
                public void onNegative(AppUpdateDialogFragment dialog) {
                    dialog.dismiss();
                }
            });
            // commitAllowingStateLoss avoids an exception when the server answers after
            // onSaveInstanceState; the tag must match the lookup at the top of this method.
            getSupportFragmentManager().beginTransaction()
                    .add(fragment, "update_dialog")
                    .commitAllowingStateLoss();
            checkingUpgrade = false;
            return;
        }
        checkingUpgrade = false;
    }

    /**
     * Clears the guard so a later call can retry; the failure is only logged.
     */
    private void onAppReleasesError(Throwable throwable) throws Exception {
        checkingUpgrade = false;
        throwable.printStackTrace();
    }

    /**
     * className is appended directly to the package name, so it must start with a dot, such as
     * ".activity.RoomActivity"; an unknown class is logged and nothing starts.
     */
    protected void startReflectActivity(String className) {
        Class clazz = null;
        try {
            clazz = Class.forName(getPackageName() + className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (clazz != null) {
            startActivity(new Intent(this, clazz));
        }
    }

    protected void tryConnectGateway(long houseId){
    }

    /**
     * Not shown on AboutActivity or while the app is in the background. On OK it clears status and
     * finishes any screen except MainActivity and RoomActivity, the latter recognised through a
     * lookup by name.
     */
    protected void showNoNetworkConnectionDialog() {
        if (this instanceof AboutActivity) {
            return;
        }

        if (!Application.isInForeground()) {
            return;
        }

        DialogUtils.showJL(BaseActivity.this,
                getString(R.string.confirm_no_network_connection),
                getString(R.string.description_no_network_connection),
                getString(R.string.ok), null, false,
                new ConfirmDialogFragment.Listener() {
                    @Override
                    public void onPositive(ConfirmDialogFragment dialog) {
                        status = null;
                        dialog.dismiss();
                        if (!(BaseActivity.this instanceof MainActivity)) {
                            Class clazz = null;
                            try {
                                clazz = Class.forName(getPackageName() + ".activity.RoomActivity");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (clazz == null || !clazz.isInstance(BaseActivity.this)) {
                                finish();
                            }
                        }

                    }

                    @Override
                    public void onNegative(ConfirmDialogFragment dialog) {

                    }
                });
    }

    /**
     * OK clears status so the same error can open this dialog again straight away rather than
     * after the six-second timer.
     */
    protected void showHomeConnectionDialog() {
        DialogUtils.showJL(BaseActivity.this,
                getString(R.string.confirm_cant_connect_to_your_home),
                getString(R.string.description_cant_connect_to_your_home),
                getString(R.string.ok), null, false,
                new ConfirmDialogFragment.Listener() {
                    @Override
                    public void onPositive(ConfirmDialogFragment dialog) {
                        status = null;
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(ConfirmDialogFragment dialog) {

                    }
                });
    }

    /**
     * The confirm text is passed as the negative label here, and the dialog has no description.
     */
    protected void showHouseLockedDialog() {
        DialogUtils.showJL(BaseActivity.this, getString(R.string.confirm_house_locked),
                null, null, getString(R.string.ok), false,
                new ConfirmDialogFragment.Listener() {
                    @Override
                    public void onPositive(ConfirmDialogFragment dialog) {
                        status = null;
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(ConfirmDialogFragment dialog) {
                    }
                });
    }

    /**
     * Sticky, so an error posted while this screen was stopped is delivered when it registers;
     * removing it afterwards stops the next screen from showing it again. An error equal to status
     * is ignored, so GATEWAY_OFFLINE at 0 s shows a dialog, a repeat at 2 s is dropped, and one at
     * 7 s shows again because the timer cleared status at 6 s. Codes with no branch below still
     * set status and restart the timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAPIError(ETError serverError) {
        if (serverError == null) {
            return;
        }
        String error = serverError.getError().getCode();
        EventBus.getDefault().removeStickyEvent(serverError);
        // A time-out is posted with no code: there is nothing to show for it.
        if (error != null && !error.equals(status)) {
            status = error;
            if (error.equals("HOUSE_LOCKED")) {
                showHouseLockedDialog();
            } else if (error.equals("GATEWAY_OFFLINE") || error.equals("CMD_DENIED_UNDER_PRIVACY_MODE")) {
                showHomeConnectionDialog();
            } else if (error.equals("NO_CONNECTION")) {
                    // NO_CONNECTION is not shown on LinkHomeDownloadActivity, found by name, nor
                    // in demo mode.
                    Class clazz = null;
                    try {
                        clazz = Class.forName(getPackageName() + ".activity.LinkHomeDownloadActivity");
                    } catch (ClassNotFoundException ignored) {
                    }
                    if (clazz == null || !clazz.isInstance(BaseActivity.this)) {
                        if (mPrefs.isDemoMode()) {
                            return;
                        }
                        Log.d("BASE", "onAPIError: NO_CONNECTION");
                        showNoNetworkConnectionDialog();
                    }


            }  else if (error.equals("SERVER_BUSY")) {
                Toast.makeText(BaseActivity.this, getString(R.string.server_busy), Toast.LENGTH_SHORT)
                        .show();
            } else if (error.equals("429")) {
                showCustomToast(R.string.too_many_requests);
            }

            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // TimerTask runs on the Timer's own thread, so status is written off the main thread
            // here.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    status = null;
                }
            }, 6000L);
        }
    }

    /**
     * Custom Toast
     */
    public Toast showCustomToast(int content) {
        return showCustomToast(getString(content));
    }

    /**
     * Centred short toast built from the custom_toast layout with the text in R.id.message.
     */
    public Toast showCustomToast(String content) {
        Toast toast = new Toast(this);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_toast, null);
        TextView txtDesc = view.findViewById(R.id.message);
        txtDesc.setText(content);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0, 0);
        toast.show();
        return toast;
    }

    /**
     * Same as showCustomToast but with the custom_toast_2 layout and no return value.
     */
    public void showCustomToast2(int content) {
        showCustomToast2(getString(content));
    }

    public void showCustomToast2(String content) {
        Toast toast = new Toast(this);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_toast_2, null);
        TextView txtDesc = view.findViewById(R.id.message);
        txtDesc.setText(content);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0, 0);
        toast.show();
    }


    /**
     * Removing by class clears any sticky MsgNotice so the popup is not replayed on the next
     * screen; afterReceiveMessage runs before the popup so subclasses can react first.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MsgNotice msgNotice) {
        EventBus.getDefault().removeStickyEvent(MsgNotice.class);
        LiveChatMessage message = new LiveChatMessage(msgNotice);
        afterReceiveMessage();
        showUdeskPopupWindow(message.getServiceId(), message.getServiceName(), message.getSummary());
    }

    /**
     * Only one chat popup exists at a time; the previous one is dismissed first. A timer dismisses
     * it after three seconds, and the dismiss listener disposes that timer, so an old popup's
     * timer can never close a newer one.
     */
    private void showUdeskPopupWindow(String uid, String serviceName, String content) {
        dismissPopupWindow();

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_up_window_udesk_message, null, false);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Disposable disposable = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    dismissPopupWindow();
                });
        mPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.mipmap.popup_rectangle));
        // The detail button updates the UDesk source values for the current user before opening
        // the chat; the dismiss button and any other view only close the popup.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.button_view_detail:
                    dismissPopupWindow();
                    UDeskUtil.updateSourceKVs(mPrefs.getJLUser(), 3, null, null, null);
                    UDeskUtil.entryChat(this, mPrefs.getJLUser());
                    break;
                default:
                    dismissPopupWindow();
                    break;
            }
        };

        TextView title = contentView.findViewById(R.id.popup_title);
        title.setText(getString(R.string.live_chat_message_title_format, serviceName));
        TextView contentMessage = contentView.findViewById(R.id.popup_content);
        contentMessage.setText(content);
        contentView.findViewById(R.id.button_dismiss).setOnClickListener(listener);
        contentView.findViewById(R.id.button_view_detail).setOnClickListener(listener);
        mPopupWindow.setOnDismissListener(disposable::dispose);

        mPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
        mPopupWindow.setOutsideTouchable(true);
        // mToolbar supplies the window token for showAtLocation, so the popup needs a toolbar; it
        // is placed at the top centre, offset down by popup_vertical_bias.
        mPopupWindow.showAtLocation(mToolbar, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, getResources().getDimensionPixelOffset(R.dimen.popup_vertical_bias));


    }

    /**
     * Hook for subclasses, called for each chat notice before its popup appears.
     */
    protected void afterReceiveMessage() {
    }

    /**
     * Dismissing fires the listener set in showUdeskPopupWindow, which disposes the auto-dismiss
     * timer; a popup already closed by an outside touch is left as it is.
     */
    private void dismissPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }
}
