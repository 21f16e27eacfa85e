/*
 * Acts as the app's entry screen and picks one of two layouts from stored preferences. A logged-in
 * user, or one who has agreed to the privacy policy, gets the home fragment, a privacy-policy
 * update dialog when needed, and deep-link routing to product, article or event screens. Anyone
 * else gets a welcome block with tappable terms and privacy links, where agreeing runs a guest
 * login and then rebuilds the view. Timers delay the app-update check and the notification check,
 * and onPause cancels both. The menu icons are redrawn from flags that EventBus messages and the
 * notification check update.
 */
package com.mivilia.e_tech.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.activity.ArticleActivity;
import com.mivilia.e_tech.aftersales.activity.EventActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Banner;
import com.mivilia.e_tech.aftersales.domain.ETBroadcast;
import com.mivilia.e_tech.aftersales.domain.Notification;
import com.mivilia.e_tech.aftersales.fragment.HomeJustLuxeFragment;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.core.api.ETApi;
import com.mivilia.e_tech.core.utils.ArrayUtils;
import com.mivilia.e_tech.databinding.ActivityMainBinding;
import com.mivilia.e_tech.event.EmptyCart;
import com.mivilia.e_tech.event.MenuIconsChange;
import com.mivilia.e_tech.fragment.NewPolicyDialogFragment;
import com.mivilia.e_tech.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

public class MainActivity extends BaseActivity {

    /**
     * Read once in setNormalUI from the launching intent.
     */
    public static final String EXTRA_SHOW_JUSTLUXE = "extra_show_justluxe";
    /**
     * This key and the next are read in onNewIntent; either one set to true posts an EmptyCart
     * event.
     */
    public static final String EXTRA_SHOW_JL_HOME = "extra_show_jl_home";
    public static final String EXTRA_SHOW_JL_STORE = "extra_show_jl_store";

    private Bundle mExtras;
    /**
     * Path segments of an ACTION_VIEW intent's data URI, and null for any other launch;
     * setNormalUI reads them to pick a deep-link target.
     */
    private List<String> mSchemeParams;
    /**
     * Each Timer below is cancelled before a new one replaces it, because a cancelled Timer cannot
     * schedule again.
     */
    private Timer timerCheckAppUpdate;
    private Timer timerCheckNotifications;
    /**
     * Drives which notifications icon onCreateOptionsMenu draws; onResume resets it and the
     * delayed check sets it.
     */
    private boolean hasNewNotification;
    private Timer timerStartLogin;
    /**
     * Debounce flag for the agree button, set in agreePP and cleared 500 ms later on the timer
     * thread.
     */
    private boolean startLogin;
    private Timer timerJLCount;
    private int topHeight;

    private boolean showJustLuxe;

    private ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = null;
        if ("android.intent.action.VIEW".equals(action)) {
            data = intent.getData();
            // For a path such as /a/12/productId/34 this yields [a, 12, productId, 34], which
            // setNormalUI routes to showProduct(12, 34).
            mSchemeParams = data.getPathSegments();
        }
        mExtras = intent.getExtras();
        initView();
        checkAppUpdate();
    }

    @Override
    public void onActivityReenter(int resultCode, final Intent extras) {
        // Passes the reentering intent through onNewIntent, so its store or home extras also post
        // EmptyCart.
        onNewIntent(extras);
    }

    private void initView() {
        // Either flag alone is enough for the normal layout; both false means a first-time visitor
        // who must first accept the terms.
        if (mPrefs.isLoggedIn() || mPrefs.isAgreeToPP()) {
            // Version 2 is the current policy; accepting stores 2 so the dialog never reappears,
            // while declining closes the activity and leaves the stored version unchanged.
            if (mPrefs.getAcceptedPrivacyPolicyVersion() < 2) {
                NewPolicyDialogFragment f = NewPolicyDialogFragment.newInstance();
                f.setButtonsListener(new NewPolicyDialogFragment.Listener() {
                    @Override
                    public void onPositive(NewPolicyDialogFragment dialog) {
                        mPrefs.setAcceptedPrivacyPolicyVersion(2);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(NewPolicyDialogFragment dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
                // commitAllowingStateLoss lets the dialog be added even after the state has been
                // saved, instead of throwing IllegalStateException.
                getSupportFragmentManager().beginTransaction().add(f, "privacy_policy_update_dialog").commitAllowingStateLoss();
            }
            // The analytics SDK is initialised only on this branch, so it does not start until the
            // user has logged in or agreed.
            UMConfigure.init(this,"YOUR_UMENG_APP_KEY","production", UMConfigure.DEVICE_TYPE_PHONE,null);

            binding.readyBlock.setVisibility(View.VISIBLE);
            binding.welcomeBlock.setVisibility(View.GONE);

            setNormalUI();
        } else {
            binding.readyBlock.setVisibility(View.GONE);
            binding.welcomeBlock.setVisibility(View.VISIBLE);

            String tips = getString(R.string.tip_read_tos_pp);
            String tos = getString(R.string.bold_tos);
            String pp = getString(R.string.bold_pp);
            // Both bold phrases must occur inside the tip string; indexOf returns -1 otherwise,
            // and setSpan rejects a negative start.
            int tosIndex = tips.indexOf(tos);
            int ppIndex = tips.indexOf(pp);
            SpannableStringBuilder ssb = new SpannableStringBuilder(tips);
            ssb.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                showTOS();
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setTypeface(ViewUtils.getBoldFont(MainActivity.this));
                                // Opaque dark grey in ARGB form, with bold and underline, so each
                                // link stands out from the surrounding tip text.
                                ds.setColor(0xff404040);
                                ds.setUnderlineText(true);
                            }
                        },
                    tosIndex, tosIndex + tos.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                showPP();
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setTypeface(ViewUtils.getBoldFont(MainActivity.this));
                                ds.setColor(0xff404040);
                                ds.setUnderlineText(true);
                            }
                        },
                    ppIndex, ppIndex + pp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.tipReadTos.setText(ssb);
            // Without LinkMovementMethod the TextView does not forward touches to the
            // ClickableSpans, so the links would not respond.
            binding.tipReadTos.setMovementMethod(LinkMovementMethod.getInstance());

            binding.btnAgree.setOnClickListener(v -> agreePP());
            binding.btnDeny.setOnClickListener(v -> {
                deny();
            });
        }
    }

    private void showTOS() {
        Intent intent = new Intent(this, TosActivity.class);
        // TosActivity chooses the document from the enum constant's name, which is passed as a
        // string extra.
        intent.putExtra("extra_doc_Type", DocType.TERMS_OF_SERVICE.name());
        startActivity(intent);
    }

    private void showPP() {
        Intent intent = new Intent(this, TosActivity.class);
        intent.putExtra("extra_doc_Type", DocType.PRIVACY_POLICY.name());
        startActivity(intent);
    }

    private void setNormalUI() {

        // Makes the status bar transparent with dark icons and pads the toolbar so it sits below
        // the bar.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).titleBar(R.id.toolbar, true).init();

        setTitleJustLuxe();

        showJustLuxe = getIntent().getBooleanExtra(EXTRA_SHOW_JUSTLUXE, false);

        HomeJustLuxeFragment fragment = new HomeJustLuxeFragment();
        // Replaces whatever occupies the pager container, so a rerun of initView after guest login
        // leaves only one home fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.pager, fragment).commitAllowingStateLoss();

        if (mSchemeParams != null) {
            // Non-numeric id segments throw NumberFormatException, which is logged, and the home
            // screen stays without navigation.
            try {
            if (mSchemeParams.size() == 4) {
                if (mSchemeParams.get(2).equals("productId")) {
                    showProduct(Long.valueOf(mSchemeParams.get(1)), Long.valueOf(mSchemeParams.get(3)));
                } else if (mSchemeParams.get(2).equals("articleId")) {
                    showArticle(Long.valueOf(mSchemeParams.get(3)));
                } else if (mSchemeParams.get(2).equals("activityId")) {
                    showEvent(Long.valueOf(mSchemeParams.get(3)));
                }
            } else if (mSchemeParams.size() == 3) {
                if (mSchemeParams.get(1).equals("activityId")) {
                    showEvent(Long.valueOf(mSchemeParams.get(2)));
                }
            }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops a scheduled check from firing while the activity is in the background;
        // onResume schedules a fresh notification check.
        if (timerCheckAppUpdate != null)
            timerCheckAppUpdate.cancel();
        if (timerCheckNotifications != null)
            timerCheckNotifications.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared on every resume, so the icon shows new items only after the next
        // check confirms them.
        hasNewNotification = false;
        if (mPrefs.isLoggedIn()) {
            // Both checks need an authenticated session, so a guest who has not yet logged in
            // triggers neither.
            checkNotifications();
            checkJustLuxeUpdates();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean showJlStore = intent.getBooleanExtra(EXTRA_SHOW_JL_STORE, false);
        boolean showHome = intent.getBooleanExtra(EXTRA_SHOW_JL_HOME, false);
        if (showJlStore || showHome) {
            EventBus.getDefault().post(new EmptyCart());
        }
    }

    @Override
    protected void initViewBinding() {
        // initView writes to binding, so this inflation must already have happened by the time
        // onCreate calls initView.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        // The three icons live inside one menu item's action view, not as separate menu items.
        MenuItem icons = menu.findItem(R.id.icons);

        // 扫一扫
        ImageView imageViewScan = (ImageView) icons.getActionView().findViewById(R.id.scan);
        imageViewScan.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, ScanQRActivity.class);
            startActivity(intent);
        });
        // Each icon's visibility comes from a hide flag that onMenuChange sets; all flags start
        // false, so every icon shows until a MenuIconsChange arrives.
        imageViewScan.setVisibility(hideScan?View.GONE:View.VISIBLE);

        // 消息
        ImageView imageViewNotifications = (ImageView) icons.getActionView().findViewById(R.id.notifications);
        imageViewNotifications.setOnClickListener(v -> {
            MobclickAgent.onEvent(this, "notification_center");
            Intent intent = new Intent(MainActivity.this, NotificationsActivity.class);
            startActivity(intent);
        });
        imageViewNotifications.setVisibility(hideNotifications?View.GONE:View.VISIBLE);

        // 设置
        ImageView imageViewSettings = (ImageView) icons.getActionView().findViewById(R.id.settings);
        imageViewSettings.setOnClickListener(v -> {
            MobclickAgent.onEvent(this, "settings");
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            intent.putExtra("extra_from", 1);
            startActivity(intent);
        });
        imageViewSettings.setVisibility(hideSettings?View.GONE:View.VISIBLE);

        // invalidateOptionsMenu reruns this method, which is how a finished notification check
        // swaps the icon.
        if (hasNewNotification) {
            imageViewNotifications.setImageResource(R.mipmap.icon_notifications_new);
        } else {
            imageViewNotifications.setImageResource(R.mipmap.icon_notifications);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void agreePP() {
        // A second tap within 500 ms of the first returns here, so only one guest login starts.
        if (startLogin)
            return;
        startLogin = true;

        if (timerStartLogin != null)
            timerStartLogin.cancel();
        timerStartLogin = new Timer();
        timerStartLogin.schedule(new TimerTask() {
            @Override
            public void run() {
                startLogin = false;
            }
        }, 500);

        // Agreement is stored before the network call, so the next initView takes the normal
        // branch even if this guest login fails.
        mPrefs.setAgreeToPP(true);
        mPrefs.setAcceptedPrivacyPolicyVersion(2);

        // A random UUID serves as the guest username and is saved as the guest id once the login
        // succeeds.
        final String username = UUID.randomUUID().toString();
        ETApi.getApi(this).guestLogin(username).subscribe(res -> {
            mPrefs.setGuestId(username);
            mPrefs.setUserId(res.getUserId());
            mPrefs.setUsername(res.getDisplayName());
            // The same token goes to both API clients, and the user id to ASApi as well, before
            // anything that needs them runs.
            ETApi.getApi(MainActivity.this).updateAccessToken(res.getId());
            ASApi.getApi(MainActivity.this).updateAccessToken(res.getId());
            ASApi.getApi(MainActivity.this).updateUserId(res.getUserId());

            // Now that agreement is stored, this call takes the normal branch and replaces the
            // welcome block.
            initView();
        }, error -> {
            // On failure the user stays on the welcome screen, but the agreement flags stay saved.
            error.printStackTrace();
        });
    }

    private void deny() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Declining does not store anything: quit finishes the activity, and check-again just
        // closes the dialog and returns to the welcome block.
        builder.setTitle(R.string.welcome_reminder).setMessage(R.string.welcome_reminder_desc);
        builder.setNegativeButton(R.string.quit_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.check_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    private boolean hideScan;
    private boolean hideNotifications;
    private boolean hideSettings;

    /**
     * Delivered on the main thread; the show flags are inverted into hide flags and the menu is
     * rebuilt so onCreateOptionsMenu applies them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuChange (MenuIconsChange menuIconsChange) {
        hideScan = !menuIconsChange.isShowScan();
        hideNotifications = !menuIconsChange.isShowNotifications();
        hideSettings = !menuIconsChange.isShowSettings();
        invalidateOptionsMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerClick(Banner banner) {
    }

    private boolean isShowingFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    private void checkAppUpdate() {
        if (timerCheckAppUpdate != null)
            timerCheckAppUpdate.cancel();
        timerCheckAppUpdate = new Timer();
        // checkAppUpdate(false) runs 2000 ms later on the Timer's own thread, not the main thread.
        timerCheckAppUpdate.schedule(new TimerTask() {
            @Override
            public void run() {
                checkAppUpdate(false);
            }
        }, 2000);
    }

    /**
     * Emits true as soon as any notification is new, and false for a null or empty array; for
     * three notifications where only the second is new, it emits true.
     */
    private Observable<Boolean> checkNotification() {
        return ASApi.getApi(MainActivity.this)
                .getNotifications()
                .flatMap(notifications -> {
                    if (notifications != null && notifications.length > 0) {
                        for (Notification notification : notifications) {
                            if (notification.isNew()) {
                                return Observable.just(true);
                            }
                        }
                    }
                    return Observable.just(false);
                });
    }

    /**
     * Emits true when some broadcast's id is not in the stored read list, and false when there are
     * no broadcasts. With broadcasts 5 and 6 and read list [5], id 6 is missing, so it emits true.
     * When no read list is stored, any broadcast counts as unread.
     */
    private Observable<Boolean> checkBroadcast() {
        return ASApi.getApi(MainActivity.this)
                .getBroadcasts()
                .flatMap(broadcasts -> {
                    if (broadcasts != null && broadcasts.length > 0) {
                        Long[] readBroadcasts = mPrefs.getReadBroadcasts();
                        if (readBroadcasts != null && readBroadcasts.length > 0) {
                            for (ETBroadcast broadcast : broadcasts) {
                                if (!ArrayUtils.contains(readBroadcasts, broadcast.getId())) {
                                    return Observable.just(true);
                                }
                            }
                            return Observable.just(false);
                        }
                        return Observable.just(true);
                    }
                    return Observable.just(false);
                });
    }

    /**
     * Runs 1500 ms after the call, and the broadcast request is made only when no notification is
     * new.
     */
    private void checkNotifications() {
        if (timerCheckNotifications != null)
            timerCheckNotifications.cancel();
        timerCheckNotifications = new Timer();
        timerCheckNotifications.schedule(new TimerTask() {
            @Override
            public void run() {
                checkNotification()
                        .flatMap(result -> {
                            if (!result)
                                return checkBroadcast();
                            return Observable.just(result);
                        })
                        .subscribe(result -> {
                            // The combined result becomes the icon state, and
                            // invalidateOptionsMenu redraws it.
                            MainActivity.this.hasNewNotification = result;
                            invalidateOptionsMenu();
                        }, error -> {
                            error.printStackTrace();
                        });
            }
        }, 1500);
    }

    /**
     * Shared by showProduct, showArticle and showEvent, so one deep-link fetch runs at a time;
     * every success and error branch clears it, or later links would be ignored.
     */
    private boolean preparing;

    private void showProduct(long brandId, long productId) {
        if (preparing) {
            return;
        }
        preparing = true;
        ASApi.getApi(this).getGood(brandId, productId)
                .subscribe(good -> {
                    // Status 0 marks the product unavailable; in that case the brand is not
                    // fetched and a toast is shown.
                    if (good.getStatus() == 0) {
                        preparing = false;
                        showCustomToast(R.string.product_not_available);
                    } else {
                        // The brand is fetched only after the product passes the status check, and
                        // preparing stays set until this second request ends.
                        ASApi.getApi(MainActivity.this).getBrand(brandId)
                                .subscribe(brand -> {
                                    preparing = false;
                                    Intent intent = new Intent(this, ProductActivity.class);
                                    // Brand and product are handed over as Gson JSON strings,
                                    // which ProductActivity must parse back.
                                    intent.putExtra("extra_brand", new Gson().toJson(brand));
                                    intent.putExtra("extra_good", new Gson().toJson(good));
                                    startActivity(intent);

                                    Map<String, String> params = new HashMap<>();
                                    params.put("product_id", String.valueOf(productId));
                                    MobclickAgent.onEvent(this, "product_share", params);
                                }, error -> {
                                    preparing = false;
                                    error.printStackTrace();
                                });
                    }
                }, error -> {
                    preparing = false;
                    // A 404 shows the not-available toast, other HTTP codes end silently, and
                    // non-HTTP errors are only logged.
                    if (error instanceof HttpException) {
                        if (((HttpException) error).code() == 404) {
                            showCustomToast(R.string.product_not_available);
                        }
                    } else {
                        error.printStackTrace();
                    }
                });
    }

    private void showArticle(long articleId) {
        if (preparing) {
            return;
        }
        preparing = true;
        ASApi.getApi(MainActivity.this).getArticle(articleId)
                .subscribe(article -> {
                    preparing = false;

                    Map<String, String> params = new HashMap<>();
                    params.put("article_id", String.valueOf(article.getId()));
                    MobclickAgent.onEvent(MainActivity.this, "article_share", params);
                    // The article is handed to ArticleActivity through a static setter on
                    // Application rather than an intent extra, so it must be set before
                    // startActivity.
                    Application.setTransactionArticle(article);
                    Intent intent = new Intent(MainActivity.this, ArticleActivity.class);
                    startActivity(intent);
                }, error -> {
                    preparing = false;
                    if (error instanceof HttpException) {
                        if (((HttpException) error).code() == 404) {
                            showCustomToast(R.string.article_not_available);
                        }
                    } else {
                        error.printStackTrace();
                    }
                });
    }

    private void showEvent(long eventId) {
        if (preparing) {
            return;
        }
        preparing = true;
        ASApi.getApi(MainActivity.this).getEvent(eventId)
                .subscribe(event -> {
                    preparing = false;

                    // The event is passed the same way as articles, through Application, before
                    // EventActivity starts.
                    Application.setTransactionEvent(event);
                    Intent intent = new Intent(MainActivity.this, EventActivity.class);
                    startActivity(intent);
                }, error -> {
                    preparing = false;
                    if (error instanceof HttpException) {
                        if (((HttpException) error).code() == 404) {
                            showCustomToast(R.string.content_not_available);
                        }
                    } else {
                        error.printStackTrace();
                    }
                });
    }
    private ImageView ivNewUpdates;

    private void checkJustLuxeUpdates() {
    }

}
