/*
 * Runs a phone-number login screen: the user types a number for the spinner's prefix, requests an
 * SMS code, enters a six-digit code, ticks the agreement box and signs in. Three text and checkbox
 * listeners keep the numberOk, codeOk and checkOk flags current, and checkStatus turns them into
 * the look of the start button, while getStarted checks the inputs again itself before calling
 * ETApi.justLogin. A successful sign-in stores the user in mPrefs, passes the access token to both
 * ETApi and ASApi, and finishes with RESULT_OK. A NOT_REGISTERED reply opens a dialog that can
 * create a guest member instead. A global-layout listener, attached in onCreate and removed in
 * onDestroy, scrolls the form up when the visible window shrinks.
 */
package com.mivilia.e_tech.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.core.api.ETApi;
import com.mivilia.e_tech.core.api.ETError;
import com.mivilia.e_tech.core.domain.House;
import com.mivilia.e_tech.databinding.ActivityLoginBinding;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;
import com.mivilia.e_tech.utils.DialogUtils;
import com.mivilia.e_tech.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LOGIN";
    /**
     * Boolean intent extra; when true the screen gets a custom close icon, and a guest
     * registration finishes with RESULT_OK rather than starting MainActivity.
     */
    public static final String EXTRA_FROM_JL = "from_jl";

    /**
     * Set by the phone watcher, the code watcher and the checkbox listener; checkStatus reads all
     * three, and only the button styling depends on them.
     */
    private boolean numberOk;
    private boolean codeOk;
    private boolean checkOk;

    private boolean fromJL;

    private ActivityLoginBinding binding;

    @Override
    protected void initViewBinding() {
        binding = ActivityLoginBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once at creation; later branches in the guest-registration path rely on this value.
        fromJL = getIntent().getBooleanExtra(EXTRA_FROM_JL, false);
        if (fromJL) {
            enableCustomNav(R.mipmap.jl_x, (v) -> finish());
        }

        // The prefix spinner cannot be changed here, so the validation below uses whatever item it
        // shows by default.
        binding.spinnerPhonePrefix.setEnabled(false);

        final String tip = getString(R.string.tip_read_tos_pp_shot);
        String bTos = getString(R.string.bold_tos2), bPp = getString(R.string.bold_pp2);
        // Both offsets come from locating the bold strings inside the tip text; the spans below
        // assume each appears in it, since indexOf returns -1 otherwise.
        int tosStart = tip.indexOf(bTos), ppStart = tip.indexOf(bPp);
        ClickableSpan tosSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.d(TAG, "onClick: tos");
                showTOS();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the linked words bold, underlined and in a fixed text colour instead of
                // the default link styling.
                ds.setTypeface(ViewUtils.getBoldFont(LoginActivity.this));
                ds.setColor(0xff404040);
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan ppSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.d(TAG, "onClick: pp");
                showPP();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setTypeface(ViewUtils.getBoldFont(LoginActivity.this));
                ds.setColor(0xff404040);
                ds.setUnderlineText(true);
            }
        };

        SpannableStringBuilder ss = new SpannableStringBuilder(tip);
        ss.setSpan(tosSpan, tosStart, tosStart + bTos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(ppSpan, ppStart, ppStart + bPp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tipReadTos.setText(ss);
        // LinkMovementMethod is what lets taps on the ClickableSpans reach their onClick handlers.
        binding.tipReadTos.setMovementMethod(LinkMovementMethod.getInstance());

        binding.etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation is redone on every edit, so numberOk and the send-code button style
                // always follow the current text and prefix.
                String prefix = binding.spinnerPhonePrefix.getSelectedItem().toString();
                numberOk = isValidPhoneNumber(prefix, s.toString());
                if (numberOk) {
                    binding.btnSendCode.setBackgroundResource(R.drawable.btn_black_rounded);
                    binding.btnSendCode.setTextColor(getResources().getColorStateList(R.color.btn_black_white_2));
                } else {
                    binding.btnSendCode.setBackgroundColor(0xffececec);
                    binding.btnSendCode.setTextColor(0xff404040);
                }
                checkStatus();
            }
        });

        binding.etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here; for example "12345" keeps codeOk false and
                // "123456" makes it true.
                codeOk = s.length() == 6;
                checkStatus();
            }
        });

        binding.checkAgree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkOk = isChecked;
            checkStatus();
        });

        // Registers the keyboard layout listener; the guard inside makes a second call a no-op.
        attachKeyboardListeners();

        binding.btnGetStarted.setOnClickListener(v -> getStarted());
        binding.btnSendCode.setOnClickListener(v -> getVerifyCode());
    }

    /**
     * Changes only the background and text colour of the start button; the button stays clickable
     * either way, so getStarted does its own checks.
     */
    private void checkStatus() {
        boolean all = numberOk && codeOk && checkOk;
        if (all) {
            binding.btnGetStarted.setBackgroundResource(R.drawable.btn_black_rounded);
            binding.btnGetStarted.setTextColor(getResources().getColor(R.color.btn_black_white_2));
        } else {
            binding.btnGetStarted.setBackgroundResource(R.drawable.btn_grey_rounded);
            binding.btnGetStarted.setTextColor(0xff404040);
        }
    }

    private void showTOS() {
        Intent intent = new Intent(this, TosActivity.class);
        // TosActivity receives the enum constant's name as a string under this key, the same key
        // used by showPP.
        intent.putExtra("extra_doc_Type", DocType.TERMS_OF_SERVICE.name());
        startActivity(intent);
    }

    private void showPP() {
        Intent intent = new Intent(this, TosActivity.class);
        intent.putExtra("extra_doc_Type", DocType.PRIVACY_POLICY.name());
        startActivity(intent);
    }

    /**
     * Validates in order (phone, code, agreement), shows a toast and stops at the first failure,
     * then calls justLogin with the prefix, number and code.
     */
    private void getStarted() {
        final String prefix = binding.spinnerPhonePrefix.getSelectedItem().toString();
        final String phoneNumber = verifyPhoneNumber(prefix);

        // verifyPhoneNumber already shows this toast for the four known prefixes; for any other
        // prefix it returns null silently, so this toast is the only message then.
        if (phoneNumber == null) {
            showCustomToast(R.string.msg_invalid_phone_number);
            return;
        }

        final String code = binding.etCode.getText().toString();

        if (code.isEmpty() || code.length() != 6) {
            showCustomToast(R.string.msg_invalid_verify_code);
            return;
        }

        if (!binding.checkAgree.isChecked()) {
            showCustomToast(R.string.please_agree_to_tos_pp);
            return;
        }

        ETApi.getApi(this)
                .justLogin(prefix, phoneNumber, code)
                .subscribe(signin -> {
                    // The user id, token and analytics profile are set up before mPrefs is marked
                    // logged in, and the search history is cleared for the new user.
                    mPrefs.setUserId(signin.getUserId());
                    mPrefs.setPhoneNumber(phoneNumber);
                    ETApi.getApi(this).updateAccessToken(signin.getId());
                    ASApi.getApi(this).updateAccessToken(signin.getId());
                    ASApi.getApi(this).updateUserId(signin.getUserId());
                    ((Application) getApplication()).initUdesk();
                    MobclickAgent.onProfileSignIn(phoneNumber);
                    mPrefs.setUsername(signin.getDisplayName());
                    mPrefs.setLoggedIn(true);
                    mPrefs.clearSearchHistory();
                    // The caller that started this activity for a result gets RESULT_OK and takes
                    // over from here.
                    setResult(Activity.RESULT_OK);
                    finish();
                }, throwable -> {
                    // Only HTTP errors are inspected: the error body is parsed as an ETError and
                    // its code string picks the reaction; parse failures and other throwables are
                    // only printed.
                    if (throwable instanceof HttpException) {
                        HttpException exception = (HttpException) throwable;

                        String msg;
                        try {
                            msg = exception.response().errorBody().string();
                            ETError error = new Gson().fromJson(msg, ETError.class);
                            final String errorCode = error.getError().getCode();
                            if ("INVALID_VERIFY_CODE".equals(errorCode)) {
                                showCustomToast(R.string.msg_invalid_verify_code);
                            } else if ("NOT_REGISTERED".equals(errorCode)) {
                                // An unregistered number with a valid code is offered guest
                                // membership, reusing the same prefix, number and code.
                                showJustLuxeRegisterDialog(prefix, phoneNumber, code);
                            } else {
                                throwable.printStackTrace();
                            }
                        } catch (Exception exception1) {
                            exception1.printStackTrace();
                        }
                    } else {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Returns early without a request when the number fails verifyPhoneNumber, which has already
     * shown the invalid-number toast.
     */
    private void getVerifyCode() {
        String prefix = binding.spinnerPhonePrefix.getSelectedItem().toString();
        String phoneNumber = verifyPhoneNumber(prefix);
        if (phoneNumber == null) {
            return;
        }

        ETApi.getApi(this)
                .getVerifyCode(phoneNumber, prefix)
                .subscribe(result -> {
                    // On success focus moves to the code field, and the toast includes the number
                    // the code was sent to.
                    binding.etCode.requestFocus();
                    showCustomToast(getString(R.string.msg_verify_code_sent, phoneNumber));
                }, throwable -> {
                    if (throwable instanceof HttpException) {
                        HttpException exception = (HttpException) throwable;
                        String msg;
                        try {
                            msg = exception.response().errorBody().string();
                            ETError error = new Gson().fromJson(msg, ETError.class);
                            // Both "15" and "REACH_SMS_LIMIT" map to the same limit message; an
                            // unexpected code with HTTP 500 gets the generic failure toast, other
                            // codes are only logged.
                            if (error.getError().getCode().equals("15") || error.getError().getCode().equals("REACH_SMS_LIMIT")) {
                                showCustomToast(getString(R.string.verify_code_limit));
                            } else if (error.getError().getCode().equals("REQUEST_TOO_OFTEN")) {
                                showCustomToast(getString(R.string.verify_too_often));
                            }else {
                                if (exception.code() == 500) {
                                    showCustomToast(getString(R.string.failed_to_send_verification_code));
                                }

                                throwable.printStackTrace();
                            }
                        } catch (Exception exception1) {
                            exception1.printStackTrace();
                        }
                    } else {
                        throwable.printStackTrace();
                    }
                });

        // 60 second countdown before the code can be requested again
        binding.btnSendCode.setEnabled(false);
        // The countdown starts right after the request is issued, whatever its outcome. interval
        // emits 0, 1, 2, ... one second apart and take(61) stops after 60: at tick 0 the label
        // reads resend with 60, at tick 59 with 1, and at tick 60 the button is enabled again,
        // about 61 seconds after the tap.
        Flowable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .take(61)
                .subscribe(aLong -> {
                    if (aLong == 60) {
                        binding.btnSendCode.setEnabled(true);
                        binding.btnSendCode.setText(R.string.send_code);
                    } else {
                        binding.btnSendCode.setText(getString(R.string.resend, 60 - aLong));
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Returns the typed number when it matches the pattern for the prefix, otherwise shows an
     * invalid-number toast and returns null; an unrecognised prefix returns null with no toast.
     * String.matches needs the whole text to match, so for "+86" "12345678901" (1 plus ten digits)
     * passes and a twelve-digit number fails.
     */
    private String verifyPhoneNumber(String prefix) {
        String phoneNumber = binding.etPhone.getText().toString();
        if (prefix.equals("+86")) {
            // Same patterns as isValidPhoneNumber; a change to one list has to be made in the
            // other too.
            if (phoneNumber.isEmpty() || !phoneNumber.matches("^1(\\d{10})")) {
                showCustomToast(R.string.msg_invalid_phone_number);
            } else {
                return phoneNumber;
            }
        } else if (prefix.equals("+852")) {
            if (phoneNumber.isEmpty() || !phoneNumber.matches("^[456789]\\d{7}")) {
                showCustomToast(R.string.msg_invalid_phone_number);
            } else {
                return phoneNumber;
            }
        } else if (prefix.equals("+853")) {
            if (phoneNumber.isEmpty() || !phoneNumber.matches("^6\\d{7}")) {
                showCustomToast(R.string.msg_invalid_phone_number);
            } else {
                return phoneNumber;
            }
        } else if (prefix.equals("+886")) {
            if (phoneNumber.isEmpty() || !phoneNumber.matches("^09\\d{8}")) {
                showCustomToast(R.string.msg_invalid_phone_number);
            } else {
                return phoneNumber;
            }
        }
        return null;
    }

    /**
     * Silent twin of verifyPhoneNumber used while typing: no toast, false for empty text or an
     * unknown prefix. For example "+852" with "51234567" is true, "31234567" is false.
     */
    private boolean isValidPhoneNumber(String prefix, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        if (prefix.equals("+86"))
            return phone.matches("^1(\\d{10})");
        else if (prefix.equals("+852"))
            return phone.matches("^[456789]\\d{7}");
        else if (prefix.equals("+853"))
            return phone.matches("^6\\d{7}");
        else if (prefix.equals("+886"))
            return phone.matches("^09\\d{8}");
        else
            return false;
    }

    /**
     * Uses the user's houses when the list is non-empty; otherwise joins the demo house and
     * fetches the list again before preparing it.
     */
    private void downloadConfigurationAndStart() {
        ETApi.getApi(this)
                .getUserHouses().subscribe(houses -> {
            if (houses.length != 0) {
                prepareHouses(houses);
                return;
            }

            ETApi.getApi(LoginActivity.this)
                    .joinDemoHouse()
                    .flatMap(h -> ETApi.getApi(LoginActivity.this).getUserHouses())
                    .subscribe(this::prepareHouses, Throwable::printStackTrace);
        }, Throwable::printStackTrace);
    }

    /**
     * Stores the houses, makes the first one the current house in both APIs, then opens the
     * download screen with the whole array as JSON, so the array must hold at least one house.
     */
    private void prepareHouses(final House[] houses) {
        mPrefs.setHouses(houses);
        ETApi.getApi(LoginActivity.this).updateCurHouseId(houses[0].getId());
        ASApi.getApi(this).updateCurHouseId(houses[0].getId());
        try {
            // LinkHomeDownloadActivity and its extra key are resolved by name
            Class c = Class.forName(getPackageName() + ".activity.LinkHomeDownloadActivity");
            Intent intent = new Intent(this, c);
            // EXTRA_HOUSE is a static field of that class; its value is used as the extra key, and
            // field.get ignores its argument for static fields.
            Field field = c.getDeclaredField("EXTRA_HOUSE");
            field.setAccessible(true);
            final String key = (String) field.get(c);
            intent.putExtra(key, new Gson().toJson(houses));
            startActivity(intent);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            // Any lookup failure only prints the stack trace, so the houses are stored but no
            // screen is started.
            e.printStackTrace();
        }
    }

    /**
     * Two-button dialog: onPositive clears both inputs so another number can be tried, onNegative
     * creates a guest member with the credentials that just failed to log in.
     */
    private void showJustLuxeRegisterDialog(final String prefix, final String phoneNumber, final String verifyCode) {
        DialogUtils.showJL(this,
                getString(R.string.phone_not_member),
                null,
                getString(R.string.use_other_phone),
                getString(R.string.register),
                false, new ConfirmDialogFragment.Listener() {
                    @Override
                    public void onPositive(ConfirmDialogFragment f) {
                        f.dismiss();
                        binding.etCode.setText("");
                        binding.etPhone.setText("");
                    }

                    @Override
                    public void onNegative(ConfirmDialogFragment f) {
                        f.dismiss();

                        // Success mirrors the login path and also logs a "NewAccount" analytics
                        // event, since this call creates the account.
                        ETApi.getApi(LoginActivity.this)
                                .makeGuestMember(prefix, phoneNumber, verifyCode)
                                .subscribe(signin -> {
                                    mPrefs.setUserId(signin.getUserId());
                                    ETApi.getApi(LoginActivity.this).updateAccessToken(signin.getId());
                                    ASApi.getApi(LoginActivity.this).updateAccessToken(signin.getId());
                                    ASApi.getApi(LoginActivity.this).updateUserId(signin.getUserId());
                                    ((Application) getApplication()).initUdesk();
                                    MobclickAgent.onProfileSignIn(phoneNumber);
                                    MobclickAgent.onEvent(LoginActivity.this, "NewAccount");
                                    mPrefs.setPhoneNumber(phoneNumber);
                                    mPrefs.setUsername(signin.getDisplayName());
                                    mPrefs.setLoggedIn(true);
                                    mPrefs.clearSearchHistory();
                                    // Started from the JL flow, the result goes back to that
                                    // caller; otherwise MainActivity is started in a new, cleared
                                    // task so the back stack holds only it.
                                    if (fromJL) {
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        finish();
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }, throwable -> {
                                    if (throwable instanceof HttpException) {
                                        HttpException exception = (HttpException) throwable;
                                        String msg;
                                        try {
                                            msg = exception.response().errorBody().string();
                                            ETError error = new Gson().fromJson(msg, ETError.class);
                                            if ("INVALID_VERIFY_CODE".equals(error.getError().getCode())) {
                                                showCustomToast(R.string.msg_invalid_verify_code);
                                            } else {
                                                throwable.printStackTrace();
                                            }
                                        } catch (Exception exception1) {
                                            exception1.printStackTrace();
                                        }
                                    } else {
                                        throwable.printStackTrace();
                                    }
                                });


                    }
                }
        );
    }

    /**
     * Registers through ETApi.register, stores the user, and then calls
     * downloadConfigurationAndStart to load the houses and open the download screen.
     */
    private void homeflexRegister(final String prefix, final String phone, final String code) {
        ETApi.getApi(this)
                .register(prefix, phone, code)
                .subscribe(signin -> {
                    mPrefs.setUserId(signin.getUserId());
                    mPrefs.setPhoneNumber(phone);
                    ETApi.getApi(this).updateAccessToken(signin.getId());
                    ASApi.getApi(this).updateAccessToken(signin.getId());
                    ASApi.getApi(this).updateUserId(signin.getUserId());

                    ((Application) getApplication()).initUdesk();
                    MobclickAgent.onProfileSignIn(phone);
                    mPrefs.setUsername(signin.getDisplayName());
                    downloadConfigurationAndStart();

                    // An account created less than 60 000 ms before this reply counts as new:
                    // created 30 s ago gives diff 30000 and logs "NewAccount", 2 minutes ago logs
                    // nothing.
                    if (signin.getUserCreated() != null) {
                        long diff = System.currentTimeMillis() - signin.getUserCreated().getTime();
                        if (diff < 60 * 1000)
                            MobclickAgent.onEvent(this, "NewAccount");
                    }
                    // finish is called right after downloadConfigurationAndStart starts its
                    // request, so the next screen opens from that callback while this activity is
                    // already finishing.
                    setResult(Activity.RESULT_OK);
                    finish();
                }, throwable -> {
                    if (throwable instanceof HttpException) {
                        HttpException exception = (HttpException) throwable;
                        String msg;
                        try {
                            msg = exception.response().errorBody().string();
                            ETError error = new Gson().fromJson(msg, ETError.class);
                            if ("INVALID_VERIFY_CODE".equals(error.getError().getCode())) {
                                showCustomToast(R.string.msg_invalid_verify_code);
                            } else {
                                throwable.printStackTrace();
                            }
                        } catch (Exception exception1) {
                            exception1.printStackTrace();
                        }
                    } else {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Set by attachKeyboardListeners and used by the layout listener to measure the full root view
     * height.
     */
    private ViewGroup rootLayout;

    /**
     * Guards against adding the listener twice and tells onDestroy whether there is one to remove.
     */
    private boolean keyboardListenersAttached = false;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {

            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            // Difference between the root view height and the visible window frame; for a root of
            // 2000 px and a visible frame of 1200 px it is 800, which counts as the keyboard
            // shown.
            int heightDiff = rootLayout.getRootView().getHeight() - r.height();
            if (heightDiff <= 0) {
                onHideKeyboard();
            } else {
                onShowKeyboard(heightDiff);
            }
        }
    };

    /**
     * Scrolls the form down by the measured height after 100 ms so the scroll happens after the
     * current layout pass; with a height of 800 the scroll view moves to y = 800.
     */
    protected void onShowKeyboard(int keyboardHeight) {
        Log.d(TAG, "onShowKeyboard: " + keyboardHeight);
        binding.scrollView.postDelayed(() -> binding.scrollView.scrollTo(0, keyboardHeight), 100);
    }

    /**
     * No action is needed when the keyboard hides.
     */
    protected void onHideKeyboard() {

    }

    protected void attachKeyboardListeners() {
        if (keyboardListenersAttached) {
            return;
        }
        // root_layout must exist in the inflated layout, since the listener later reads rootLayout
        // without a null check.
        rootLayout = findViewById(R.id.root_layout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardListenersAttached = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener on destroy stops the view tree from calling back into this
        // activity after it is gone.
        if (keyboardListenersAttached) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }
}
