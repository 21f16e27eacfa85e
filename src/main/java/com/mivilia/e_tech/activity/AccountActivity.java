/*
 * Shows the account's nickname and masked phone, first from Prefs and then from the server, and
 * opens UpdateAccountActivity with a type code for each row. The fetched user is stored back into
 * Prefs before it is shown, so UpdateAccountActivity reads the same user. When an edit comes back
 * as a sticky event, the row is updated from the event at once and the user is fetched again.
 */
package com.mivilia.e_tech.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.User;
import com.mivilia.e_tech.databinding.ActivityAccountBinding;
import com.mivilia.e_tech.event.PhoneNumberEventMsg;
import com.mivilia.e_tech.event.UsernameEventMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The signed-in account: nickname and bound phone, each opening UpdateAccountActivity (type 0 and
 * 2), and the unregister row (type 3). The edits come back as sticky UsernameEventMsg and
 * PhoneNumberEventMsg.
 */
public class AccountActivity extends BaseActivity {

    /**
     * Type codes sent in UpdateAccountActivity.EXTRA_TYPE; the receiving screen decides what each
     * code edits.
     */
    private static final int TYPE_NICKNAME = 0;
    private static final int TYPE_CHANGE_PHONE = 2;
    private static final int TYPE_UNREGISTER = 3;

    private ActivityAccountBinding binding;

    @Override
    protected void initViewBinding() {
        binding = ActivityAccountBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();
        setTitle(R.string.screens_account_safety);

        // The stored user fills the rows before the request in loadUser answers; with no stored
        // user, showUser falls back to the saved username and phone.
        showUser(mPrefs.getJLUser());

        // The phone belongs to a member only: a guest has nothing to change or unregister.
        if (!mPrefs.isLoggedIn()) {
            binding.phone.setText(R.string.screens_not_signed_in);
            binding.btnPhone.setClickable(false);
            binding.btnUnregister.setVisibility(View.GONE);
        } else {
            binding.btnPhone.setOnClickListener(v -> updateAccount(TYPE_CHANGE_PHONE));
            binding.btnUnregister.setOnClickListener(v -> updateAccount(TYPE_UNREGISTER));
        }
        // The nickname row opens for guests as well as members.
        binding.btnNickname.setOnClickListener(v -> updateAccount(TYPE_NICKNAME));

        loadUser();
    }

    /**
     * UpdateAccountActivity works on the stored user, so the latest one is fetched and stored.
     */
    private void loadUser() {
        addToComposite(ASApi.getApi(this).getUser()
                .subscribe(user -> {
                    // A null user leaves the rows and the stored user as they are.
                    if (user != null) {
                        mPrefs.setJLUser(user);
                        showUser(user);
                    }
                }, Throwable::printStackTrace));
    }

    private void showUser(User user) {
        String name = user != null ? user.getDisplayName() : mPrefs.getUsername();
        binding.nickname.setText(name);
        if (mPrefs.isLoggedIn()) {
            String phone = user != null ? user.getUsername() : mPrefs.getPhoneNumber();
            binding.phone.setText(maskPhone(phone));
        }
    }

    /**
     * "13812345678" shows as "138****5678"; a number too short to mask shows as it is.
     */
    private String maskPhone(String phone) {
        // Only the first eleven characters set the mask: a longer number keeps everything from
        // index 7, so "138123456789" shows as "138****56789".
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private void updateAccount(int type) {
        Intent intent = new Intent(this, UpdateAccountActivity.class);
        intent.putExtra(UpdateAccountActivity.EXTRA_TYPE, type);
        startActivity(intent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUsernameChanged(UsernameEventMsg msg) {
        // Removing the sticky event means it is handled once and not delivered again on a later
        // registration.
        EventBus.getDefault().removeStickyEvent(msg);
        binding.nickname.setText(msg.getUsername());
        loadUser();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPhoneNumberChanged(PhoneNumberEventMsg msg) {
        EventBus.getDefault().removeStickyEvent(msg);
        // The new phone goes into Prefs too, so showUser's fallback matches until the fetched user
        // replaces it.
        mPrefs.setPhoneNumber(msg.getValue());
        binding.phone.setText(maskPhone(msg.getValue()));
        loadUser();
    }
}
