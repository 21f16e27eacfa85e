/*
 * Shows the settings menu, hides some rows depending on the EXTRA_FROM value, and sends each row
 * to its own screen, with the four document rows opening TosActivity with a DocType name. The
 * current house's name and role come from a sticky HouseEvent4Settings event, which is removed
 * once shown. After confirmation, logout destroys the API clients and configuration, clears prefs,
 * asks a camera helper found by reflection to exit, and restarts MainActivity in a cleared task.
 */
package com.mivilia.e_tech.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.activity.AddressBookActivity;
import com.mivilia.e_tech.aftersales.activity.ReturnPolicyActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.utils.UDeskHelper;
import com.mivilia.e_tech.core.api.ETApi;
import com.mivilia.e_tech.core.domain.Configuration;
import com.mivilia.e_tech.core.domain.House;
import com.mivilia.e_tech.databinding.ActivitySettingBinding;
import com.mivilia.e_tech.event.HouseEvent4Settings;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;
import com.mivilia.e_tech.utils.DialogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {
    /**
     * Int extra read in onCreate. The value 1 hides the controls block, and 0, which is also the
     * default when the extra is absent, hides the address-book row and its divider.
     */
    public static final String EXTRA_FROM = "extra_from";
    private int from;
    private House curHouse;
    private ActivitySettingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();
        setTitle(R.string.settings);
        from = getIntent().getIntExtra(EXTRA_FROM, 0);
        if (from == 1) {
            binding.controlsBlock.setVisibility(View.GONE);
        }

        // The language row and its divider are hidden for every EXTRA_FROM value, so its click
        // listener below cannot be reached from the screen.
        binding.btnLanguage.setVisibility(View.GONE);
        binding.lineLanguage.getRoot().setVisibility(View.GONE);

        if (from == 0) {
            binding.btnAddressBook.setVisibility(View.GONE);
            binding.lineAddressBook.getRoot().setVisibility(View.GONE);
        }

        binding.houseBlock.setOnClickListener(v -> onHouseSettings());

        binding.btnAddressBook.setOnClickListener(v -> addressOnClick());

        binding.btnLanguage.setOnClickListener(v -> languageOnClick());

        binding.btnAboutUs.setOnClickListener(v -> aboutOnClick());

        binding.btnAutomation.setOnClickListener(v -> autoOnClick());

        binding.btnMaintenance.setOnClickListener(v -> maintenanceOnClick());

        binding.btnTos.setOnClickListener(v -> showTOS());

        binding.btnPrivacyPolicy.setOnClickListener(v -> showPP());

        binding.btnPersonalDataShared.setOnClickListener(v -> showPersonalDataShared());

        binding.btnPersonalDataCollected.setOnClickListener(v -> showPersonalDataCollected());

        binding.btnAccountSafety.setOnClickListener(v -> showAccount());

        binding.btnPrivacySettings.setOnClickListener(v -> showPermissions());

        binding.btnReturnPolicy.setOnClickListener(v -> showReturnPolicy());

        binding.btnLogout.setOnClickListener(v -> logout());
    }

    @Override
    protected void initViewBinding() {
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /**
     * Sticky, so a house posted before this screen subscribes is still delivered; it runs on the
     * main thread because it writes to views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onHouseChange(HouseEvent4Settings houseEvent) {
        this.setCurHouse(houseEvent.getHouse());
        // Removing the sticky event after use stops a later subscriber from receiving the same
        // house again.
        EventBus.getDefault().removeStickyEvent(houseEvent);
    }

    private void setCurHouse(House curHouse) {
        // The display name is picked using the language held in mLanguage.
        binding.tvHouseName.setText(getString(R.string.house_in_use, curHouse.getDisplayName(mLanguage)));
        // Looks the label up by name. For example, role "owner" maps to string role_owner. An
        // unknown role yields id 0, and the label is then left empty.
        int roleId = getResources().getIdentifier("role_" + curHouse.getRole(), "string", getPackageName());
        String role = roleId != 0 ? getString(roleId) : "";
        binding.tvHouseRole.setText(role);
    }

    private void addressOnClick() {
        startActivity(new Intent(this, AddressBookActivity.class));
    }

    private void languageOnClick() {
        startActivity(new Intent(this, LanguageActivity.class));
    }

    private void aboutOnClick() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void autoOnClick() {
    }

    private void maintenanceOnClick() {
    }

    private void showTOS() {
        Intent intent = new Intent(this, TosActivity.class);
        intent.putExtra(TosActivity.EXTRA_DOC_TYPE, DocType.TERMS_OF_SERVICE.name());
        startActivity(intent);
    }

    private void showPP() {
        Intent intent = new Intent(this, TosActivity.class);
        intent.putExtra(TosActivity.EXTRA_DOC_TYPE, DocType.PRIVACY_POLICY.name());
        startActivity(intent);
    }

    private void showPersonalDataShared() {
        Intent intent = new Intent(this, TosActivity.class);
        intent.putExtra(TosActivity.EXTRA_DOC_TYPE, DocType.PERSONAL_DATA_SHARED.name());
        startActivity(intent);
    }

    private void showPersonalDataCollected() {
        Intent intent = new Intent(this, TosActivity.class);
        intent.putExtra(TosActivity.EXTRA_DOC_TYPE, DocType.PERSONAL_DATA_COLLECTED.name());
        startActivity(intent);
    }

    private void showAccount() {
        startActivity(new Intent(this, AccountActivity.class));
    }

    private void showPermissions() {
        startActivity(new Intent(this, PermissionsActivity.class));
    }

    private void showReturnPolicy() {
        startActivity(new Intent(this, ReturnPolicyActivity.class));
    }

    private void onHouseSettings() {
    }

    /**
     * The confirm dialog has a cancel choice whose callback does nothing, so only the positive
     * choice logs out.
     */
    private void logout() {
        DialogUtils.showJL(this, getString(R.string.confirm_logout), null, getString(R.string.logout),
                getString(R.string.cancel), true, new ConfirmDialogFragment.Listener() {
                    @Override
                    public void onPositive(ConfirmDialogFragment dialog) {
                        // The API clients, configuration and stored prefs are torn down before
                        // MainActivity restarts, so it starts without them.
                        ETApi.destroy();
                        ASApi.destroy();
                        Configuration.destroy();
                        mPrefs.clear();
                        // The helper class is looked up by name under this package and its
                        // exitEZCamera method is invoked. If the class or method is missing, the
                        // native library fails to link, or the call throws, the error is only
                        // logged and logout continues.
                        try {
                            Class clz = Class.forName(getPackageName() + ".utils.EZCameraUtil");
                            Method method = clz.getDeclaredMethod("exitEZCamera");
                            method.setAccessible(true);
                            method.invoke(clz);
                        } catch (UnsatisfiedLinkError e2) {
                            e2.printStackTrace();
                        } catch (NoClassDefFoundError e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e3) {
                            e3.printStackTrace();
                        } catch (NoSuchMethodException e4) {
                            e4.printStackTrace();
                        } catch (IllegalAccessException e5) {
                            e5.printStackTrace();
                        } catch (InvocationTargetException e6) {
                            e6.printStackTrace();
                        }
                        UDeskHelper.cancel();

                        updateScenesWidgets();

                        finish();

                        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                        // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back
                        // from the new MainActivity cannot return to the screens of the ended
                        // session.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative(ConfirmDialogFragment dialog) {

                    }
                });
    }

}
