/*
 * Lets a signed-in user edit one account setting per screen, chosen by an integer extra: 0 edits
 * the display name, 1 sets a birthday, 2 rebinds the phone number and 3 requests account deletion.
 * onCreate reads the stored user, shows the block for that mode and wires the buttons. onConfirm
 * branches on the same mode and calls the matching API; on success most modes post a sticky
 * EventBus message and finish. Changing the phone takes two steps, tracked by
 * currentPhoneVerified: a code sent to the current number must be accepted first.
 * goNextStepChangePhone then switches the form to a new number, which verifyPhoneNumber checks
 * before a code is sent or the change is submitted.
 */
package com.mivilia.e_tech.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.User;
import com.mivilia.e_tech.aftersales.fragment.BirthdaySelectFragment;
import com.mivilia.e_tech.core.api.ETApi;
import com.mivilia.e_tech.core.api.ETError;
import com.mivilia.e_tech.core.utils.SystemUtils;
import com.mivilia.e_tech.databinding.ActivityUpdateAccountBinding;
import com.mivilia.e_tech.event.BirthdayEventMsg;
import com.mivilia.e_tech.event.PhoneNumberEventMsg;
import com.mivilia.e_tech.event.UsernameEventMsg;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;
import com.mivilia.e_tech.utils.DialogUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public class UpdateAccountActivity extends BaseActivity {

    /**
     * Intent extra key for the mode; a missing extra reads as 0, the nickname screen.
     */
    public static final String EXTRA_TYPE = "extra_type";

    private ActivityUpdateAccountBinding binding;

    /**
     * Mode read from EXTRA_TYPE in onCreate; onConfirm branches on it again, so a value outside 0
     * to 3 shows no block and the confirm button does nothing.
     */
    private int type;
    /**
     * Countdown that relabels and later re-enables the send-code button; kept so
     * goNextStepChangePhone can stop it when the form switches to the new number.
     */
    private Disposable countDownDisposable;

    /**
     * Stored user from preferences; when absent, onCreate returns before any listener is set.
     */
    private User user;

    /**
     * False while the current number is being confirmed. Once the server accepts that code it
     * becomes true, and getVerifyCode and onConfirm then read the prefix from the spinner and the
     * number from the input field instead of from the user.
     */
    private boolean currentPhoneVerified;
    /**
     * Birthday string shown and saved; seeded from the stored profile, replaced by the picker, and
     * passed back to the picker as its starting value.
     */
    private String birthday;

    /**
     * Inflates the layout binding that every other method reads its views from.
     */
    @Override
    protected void initViewBinding() {
        binding = ActivityUpdateAccountBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();

        user = mPrefs.getJLUser();
        if (user == null) {
            return;
        }
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        
        if (type == 0) {
            setTitle(R.string.name_nickname);
            binding.nameBlock.setVisibility(View.VISIBLE);
            binding.etName.setText(user.getDisplayName());
            binding.etName.setOnEditorActionListener((view, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    SystemUtils.closeKeyboard(view.getContext(), view.getWindowToken());
                    return true;
                }
                return false;
            });

        } else if (type == 1) {
            setTitle(R.string.birthday_info);
            binding.birthdayBlock.setVisibility(View.VISIBLE);

            // A birthday already on file is displayed with the picker arrow and the confirm button
            // hidden, so no save is offered.
            if (user.getUserVip().getBirthday() != null) {
                birthday = user.getUserVip().getBirthday();
                binding.birthday.setText(birthday);
                binding.birthdayOption.setClickable(false);
                binding.birthdayArrow.setVisibility(View.INVISIBLE);
                binding.btnConfirm.setVisibility(View.GONE);
            }
        } else if (type == 2) {  // 换绑手机号
            binding.spinnerPhonePrefix.setEnabled(false);
            setTitle(R.string.change_binding_phone);
            binding.changePhoneBlock.setVisibility(View.VISIBLE);
            String username = user.getUsername();
            // Masks the middle of the stored number, keeping the first three characters and
            // characters 8 to 11; for example 12345678901 becomes 123****8901. The username must
            // be at least 11 characters long for these substrings.
            String phone = username.substring(0, 3) + "****" + username.substring(7, 11);
            String text = getString(R.string.verification_sent, phone);
            // The span start is found by searching the formatted text for the masked number, so
            // the bold style and grey colour cover exactly that part.
            int i = text.indexOf(phone);
            SpannableStringBuilder sb = new SpannableStringBuilder(text);
            sb.setSpan(new StyleSpan(Typeface.BOLD), i, i + phone.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(0xff404040), i, i + phone.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            binding.changePhoneTip.setText(sb);
            binding.btnConfirm.setText(R.string.next_step);
            binding.etCode.setOnEditorActionListener((view, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    SystemUtils.closeKeyboard(view.getContext(), view.getWindowToken());
                    return true;
                }
                return false;
            });

            // The listener is set here first, so this click really sends the code to the
            // current phone.
            binding.btnSendCode.setOnClickListener(v -> getVerifyCode());
            binding.btnSendCode.performClick();
            
        } else if (type == 3) {
            setTitle(R.string.account_unregister);
            // Mode 3 shows a notice bundled in the app assets above the red unregister button.
            binding.webview.loadUrl("file:///android_asset/unregister_notice.html");
            binding.unregisterBlock.setVisibility(View.VISIBLE);

            binding.btnConfirm.setText(R.string.unregister_account);
            binding.btnConfirm.setTextColor(0xFFD0021B);
            binding.btnConfirm.setBackgroundResource(R.drawable.btn_white_border_jl_red);

        }

        binding.birthdayOption.setOnClickListener(v -> pickBirthday());
        binding.btnConfirm.setOnClickListener(v -> onConfirm());
        // Set for every mode; for mode 2 this replaces the listener set above with the same
        // action.
        binding.btnSendCode.setOnClickListener(v -> getVerifyCode());
    }

    private void pickBirthday() {
        BirthdaySelectFragment fragment = BirthdaySelectFragment.newInstance(birthday);
        // The picked value replaces both the field and the label; nothing is saved until confirm
        // is pressed.
        fragment.setListener(b -> {
            birthday = b;
            binding.birthday.setText(b);
        });
        fragment.show(getSupportFragmentManager(), "birthday");
    }

    /**
     * Validates the input for the current mode and submits it; API errors are only printed unless
     * a known error code maps to a toast.
     */
    private void onConfirm() {
        if (type == 0){
            String username = binding.etName.getText().toString();
            if (!TextUtils.isEmpty(username)) {
                // On success the new name is posted as a sticky event, so screens that register
                // later still receive it, and is saved to preferences before the screen closes.
                ETApi.getApi(this).setDisplayName(username).subscribe(messageResult -> {
                    EventBus.getDefault().postSticky(new UsernameEventMsg(username));
                    mPrefs.setUsername(username);
                    finish();
                }, Throwable::printStackTrace);
            } else {
                showCustomToast(R.string.please_input_name);
            }
        } else if (type == 1) {
            // An empty birthday, meaning none on file and none picked, blocks the call.
            if (!TextUtils.isEmpty(birthday)) {
                ASApi.getApi(this).setBirthday(birthday).subscribe(result -> {
                    EventBus.getDefault().postSticky(new BirthdayEventMsg(birthday));
                    finish();
                }, Throwable::printStackTrace);
            } else {
                showCustomToast(R.string.please_select_birthday);
            }
        } else if (type == 2) {
            // First step: confirm ownership of the current number with the code sent in onCreate,
            // defaulting the prefix to +86 when the profile has none.
            if (!currentPhoneVerified) {
                String prefix = user.getPhoneNumberPrefix();
                if (TextUtils.isEmpty(prefix)) {
                    prefix = "+86";
                }
                String phone = user.getUsername();
                String verifyCode = binding.etCode.getText().toString();
                if (verifyCode.isEmpty()) {
                    showCustomToast(R.string.msg_invalid_verify_code);
                } else {
                    ETApi.getApi(this).verifyCurrentPhone(prefix, phone, verifyCode).subscribe(result -> {
                        // A response without a true success field is treated as a wrong code; only
                        // a true value advances to the new-number form.
                        if (!result.has("success") || result.get("success").getAsBoolean() == false) {
                            showCustomToast(R.string.msg_invalid_verify_code);
                        } else {
                            currentPhoneVerified = true;
                            goNextStepChangePhone();
                        }
                    }, error -> {
                        // HTTP errors carry a JSON body parsed into ETError; any failure reading
                        // or parsing it is caught and printed rather than shown.
                        if (error instanceof HttpException) {
                            HttpException exception = (HttpException) error;
                            try {
                                String errorBody = exception.response().errorBody().string();
                                ETError emailError = new Gson().fromJson(errorBody, ETError.class);
                                if (emailError.getError().getCode().equals("INVALID_VERIFY_CODE")) {
                                    showCustomToast(R.string.msg_invalid_verify_code);
                                } else {
                                    error.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            error.printStackTrace();
                        }
                    });
                }
            } else {
                // Second step: in this branch the flag is set, so the prefix comes from the
                // spinner and the number comes from the input field after verifyPhoneNumber checks
                // it.
                String newPhonePrefix;
                if (currentPhoneVerified) {
                    newPhonePrefix = binding.spinnerPhonePrefix.getSelectedItem().toString();
                } else {
                    newPhonePrefix = user.getPhoneNumberPrefix();
                }
                String newPhone;
                if (currentPhoneVerified) {
                    newPhone = verifyPhoneNumber(newPhonePrefix);
                } else {
                    newPhone = user.getUsername();
                }

                String verifyCode = binding.etCode.getText().toString();
                if (newPhone == null) {
                    // verifyPhoneNumber has already shown why the number is not accepted.
                    return;
                }
                if (verifyCode.isEmpty()) {
                    showCustomToast(R.string.msg_invalid_verify_code);
                } else {

                    // The code here is the one sent to the new number by getVerifyCode; the server
                    // may still reply VERIFY_CURRENT_PHONE_FIRST, which is shown as a fixed
                    // English toast.
                    ETApi.getApi(this).updatePhone(newPhonePrefix, newPhone, verifyCode).subscribe(result -> {
                        EventBus.getDefault().postSticky(new PhoneNumberEventMsg(newPhone));
                        finish();
                    }, error -> {
                        if (error instanceof HttpException) {
                            HttpException exception = (HttpException) error;
                            try {
                                String errorBody = exception.response().errorBody().string();
                                ETError emailError = new Gson().fromJson(errorBody, ETError.class);
                                if (emailError.getError().getCode().equals("INVALID_VERIFY_CODE")) {
                                    showCustomToast(R.string.msg_invalid_verify_code);
                                } else if (emailError.getError().getCode().equals("VERIFY_CURRENT_PHONE_FIRST")) {
                                    showCustomToast("Invalid current phone first");
                                } else {
                                    error.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            error.printStackTrace();
                        }
                    });
                }
            }
        } else if (type == 3) {
            // Deletion needs a second confirmation; only the positive button calls the API, and on
            // success the applied-notice screen is opened.
            DialogUtils.showJL(this,
                    getString(R.string.confirm_unregister_account),
                    null,
                    getString(R.string.confirm),
                    getString(R.string.think_twice),
                    true,
                    new ConfirmDialogFragment.Listener() {
                        @Override
                        public void onPositive(ConfirmDialogFragment fragment) {
                            fragment.dismiss();

                            ETApi.getApi(UpdateAccountActivity.this).unregisterAccount()
                                    .subscribe(result -> startActivity(new Intent(UpdateAccountActivity.this,
                                            UnregisterAppliedActivity.class)), Throwable::printStackTrace);
                        }

                        @Override
                        public void onNegative(ConfirmDialogFragment fragment) {
                            fragment.dismiss();
                        }
                    });
        }
    }

    /**
     * Stops any running countdown so its later ticks cannot overwrite the send button label, which
     * this method resets and re-enables so a code can go to the new number at once.
     */
    private void goNextStepChangePhone() {
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        binding.numberBlock.setVisibility(View.VISIBLE);
        // Pressing done on the new number moves focus to the code field, ready for the code sent
        // next.
        binding.etPhone.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                SystemUtils.closeKeyboard(view.getContext(), view.getWindowToken());
                binding.etCode.requestFocus();
                return true;
            }
            return false;
        });

        binding.etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Eleven characters is the length of a +86 number, so an 8-digit +852 or +853
                // number does not trigger the automatic focus move.
                if (s.length() >= 11) {
                    SystemUtils.closeKeyboard(binding.etPhone.getContext(), binding.etPhone.getWindowToken());
                    binding.etCode.requestFocus();
                }
            }
        });

        binding.etPhone.requestFocus();
        // Clears the code typed for the current number so it is not resubmitted as the new
        // number's code.
        binding.etCode.setText("");
        binding.etCode.clearComposingText();
        binding.changePhoneTitle.setText(R.string.input_new_phone);
        binding.changePhoneTip.setText(R.string.change_tip);
        binding.btnSendCode.setEnabled(true);
        binding.btnSendCode.setText(R.string.send_code);
        binding.btnConfirm.setText(R.string.confirm_change);
    }

    /**
     * Sends an SMS code to the current number before verification, or to the checked new number
     * after it, then starts a 60-second resend countdown. Nothing is sent when verifyPhoneNumber
     * returns null; it has then already shown a toast, except for an unknown prefix.
     */
    private void getVerifyCode() {
        String prefix;
        if (currentPhoneVerified) {
            prefix = binding.spinnerPhonePrefix.getSelectedItem().toString();
        } else {
            prefix = user.getPhoneNumberPrefix();
        }
        if (TextUtils.isEmpty(prefix)) {
            prefix = "+86";
        }
        String phoneNumber;
        if (currentPhoneVerified) {
            phoneNumber = verifyPhoneNumber(prefix);
        } else {
            phoneNumber = user.getUsername();
        }

        if (phoneNumber != null) {
            // Copy for the lambda, which needs an effectively final variable because phoneNumber
            // is assigned in two branches.
            String finalPhoneNumber = phoneNumber;
            ETApi.getApi(this).getVerifyCode(phoneNumber, prefix).subscribe(otpResponse -> {

                binding.etCode.requestFocus();
                showCustomToast(getString(R.string.msg_verify_code_sent, finalPhoneNumber));
            }, error -> {
                if (error instanceof HttpException) {
                    HttpException exception = (HttpException) error;
                    try {
                        String errorBody = exception.response().errorBody().string();
                        ETError emailError = new Gson().fromJson(errorBody, ETError.class);
                        // Both "15" and REACH_SMS_LIMIT show the limit message; any other code
                        // shows a failure toast only for HTTP status 500.
                        if (emailError.getError().getCode().equals("15") || emailError.getError().getCode().equals("REACH_SMS_LIMIT")) {
                            showCustomToast(getString(R.string.verify_code_limit));
                        } else if (emailError.getError().getCode().equals("REQUEST_TOO_OFTEN")) {
                            showCustomToast(getString(R.string.verify_too_often));
                        } else {
                            if (exception.code() == 500) {
                                showCustomToast(getString(R.string.failed_to_send_verification_code));
                            }
                            error.printStackTrace();
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                } else {
                    error.printStackTrace();
                }
            });
            // The button is disabled as soon as the request is made, not when it succeeds, so the
            // countdown also runs after a failed send.
            binding.btnSendCode.setEnabled(false);
            // interval emits 0, 1, 2 and so on, one per second, and take(61) stops after 60. Ticks
            // 0 to 59 show 60 down to 1 seconds left, and tick 60, about 61 seconds in, restores
            // the button.
            countDownDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(61)
                    .subscribe(integer -> {
                        if (integer == 60) {
                            binding.btnSendCode.setEnabled(true);
                            binding.btnSendCode.setText(R.string.send_code);
                        } else {
                            binding.btnSendCode.setText(getString(R.string.resend, 60 - integer));
                        }
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * Returns the typed number when it matches the pattern for the given prefix, otherwise null.
     * String.matches needs the whole input to match, so +86 takes 1 plus ten digits, +852 eight
     * digits starting with 4 to 9, +853 eight digits starting with 6, and +886 ten digits starting
     * with 09. Invalid input shows a toast; any other prefix returns null without one.
     */
    private String verifyPhoneNumber(String prefix) {
        String number = binding.etPhone.getText().toString();
        if (prefix.equals("+86")) {
            if (!number.isEmpty() && number.matches("^1(\\d{10})")) {
                return number;
            } else {
                showCustomToast(R.string.msg_invalid_phone_number);
            }
        } else if (prefix.equals("+852")) {
            if (!number.isEmpty() && number.matches("^[456789]\\d{7}")) {
                return number;
            } else {
                showCustomToast(R.string.msg_invalid_phone_number);
            }
        } else if (prefix.equals("+853")) {
            if (!number.isEmpty() && number.matches("^6\\d{7}")) {
                return number;
            } else {
                showCustomToast(R.string.msg_invalid_phone_number);
            }
        } else if (prefix.equals("+886")) {
            if (!number.isEmpty() && number.matches("^09\\d{8}")) {
                return number;
            } else {
                showCustomToast(R.string.msg_invalid_phone_number);
            }
        }
        return null;
    }
}
