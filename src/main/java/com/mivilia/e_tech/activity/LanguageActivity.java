package com.mivilia.e_tech.activity;

import android.os.Bundle;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.app.LocaleContextWrapper;
import com.mivilia.e_tech.databinding.ActivityLanguageBinding;
import com.mivilia.e_tech.widget.LanguageOptionView;

import dev.b3nedikt.app_locale.AppLocale;

/**
 * Chooses the app language. One LanguageOptionView per language, tagged with its code ("en",
 * "zh_CN", "zh_TW"); the chosen one is stored through BaseApp.updateLanguage, and the other
 * screens recreate themselves on resume because the stored language no longer matches theirs.
 */
public class LanguageActivity extends BaseActivity {

    private static final String EN = "en";
    private static final String ZH_CN = "zh_CN";
    private static final String ZH_TW = "zh_TW";

    private ActivityLanguageBinding binding;
    private LanguageOptionView[] options;

    @Override
    protected void initViewBinding() {
        binding = ActivityLanguageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();
        setTitle(R.string.screens_language);

        binding.optionEn.setTag(EN);
        binding.optionZhCn.setTag(ZH_CN);
        binding.optionZhTw.setTag(ZH_TW);
        options = new LanguageOptionView[]{binding.optionEn, binding.optionZhCn, binding.optionZhTw};

        String current = Application.getLanguage();
        for (LanguageOptionView option : options) {
            option.setChecked(option.getTag().equals(current));
            option.setListener((view, checked) -> onLanguageChosen((String) view.getTag()));
        }
    }

    private void onLanguageChosen(String language) {
        for (LanguageOptionView option : options) {
            option.setChecked(option.getTag().equals(language));
        }
        if (language.equals(Application.getLanguage())) {
            return;
        }
        Application.updateLanguage(language);
        AppLocale.setDesiredLocale(LocaleContextWrapper.getLocale(language));
        // This screen shows the new language at once; the others follow on their next resume.
        recreate();
    }
}
