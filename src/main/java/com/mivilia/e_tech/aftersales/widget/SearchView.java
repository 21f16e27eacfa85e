/*
 * A search bar with a text field, an optional scan icon and a clear icon, configured by the hint,
 * btnMode and showScan XML attributes. In btnMode the field cannot take touch focus and acts as a
 * button that reports onClick. Otherwise, pressing the keyboard's search action reports the
 * trimmed keyword through onSearch and closes the keyboard. A text watcher swaps the scan icon for
 * the clear icon while the field has text. Clearing empties the field and reports onClear.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.core.utils.SystemUtils;
import com.mivilia.e_tech.databinding.WidgetSearchViewBinding;

public class SearchView extends LinearLayout {

    private Listener mListener;

    private WidgetSearchViewBinding binding;
    /**
     * These values are read in the constructor before initView runs, because initView depends on
     * them.
     */
    private String hint;
    private boolean btnMode;
    private boolean showScan;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes missing from XML fall back to no hint, btnMode off and showScan on. The
        // TypedArray is recycled right after reading and must not be used afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
        hint = a.getString(R.styleable.SearchView_hint);
        btnMode = a.getBoolean(R.styleable.SearchView_btnMode, false);
        showScan = a.getBoolean(R.styleable.SearchView_showScan, true);
        a.recycle();

        initView();
    }

    private void initView() {
        binding = WidgetSearchViewBinding.inflate(LayoutInflater.from(getContext()), this, true);

        if (btnMode) {
            // Without touch focus, a tap does not start editing, so the click listener acts on it
            // instead.
            binding.text.setFocusableInTouchMode(false);
            binding.text.setOnClickListener(v -> {
                if (mListener != null) mListener.onClick();
            });
        }

        binding.icScan.setVisibility(showScan ? VISIBLE : GONE);

        if (hint != null) {
            binding.text.setHint(hint);
        }

        binding.text.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // The search action is consumed even when the keyword is blank. Other editor actions
        // return false so their default handling still runs.
        binding.text.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = v.getText().toString().trim();
                // Input of only spaces trims to empty and triggers no search and no keyboard
                // close.
                if (!keyword.isEmpty()) {
                    if (mListener != null) mListener.onSearch(keyword);
                    hideEditable();
                }

                return true;
            }

            return false;
        });

        binding.text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The scan icon is only toggled when showScan is on, so a disabled scan icon stays
                // hidden. The cancel icon shows whenever the field has any text.
                if (s.length() > 0) {
                    if (showScan) binding.icScan.setVisibility(View.GONE);
                    binding.icCancel.setVisibility(View.VISIBLE);
                } else {
                    if (showScan) binding.icScan.setVisibility(View.VISIBLE);
                    binding.icCancel.setVisibility(View.GONE);
                }
            }
        });

        binding.icScan.setOnClickListener(v -> onScan());
        binding.icCancel.setOnClickListener(v -> onClear());
    }

    public void focus() {
        binding.text.requestFocus();
        SystemUtils.openKeyboard(getContext(), binding.text);
    }

    @Override
    public void clearFocus() {
        if (binding.text.hasFocus()) {
            binding.text.clearFocus();
        }
    }

    public void setText(String text) {
        binding.text.setText(text);
        // Puts the cursor after the new text; text must not be null because its length is read.
        binding.text.setSelection(text.length());
    }

    public String getText() {
        return binding.text.getText().toString();
    }

    private void hideEditable() {
        // Animates any layout changes this view makes on the next frame.
        TransitionManager.beginDelayedTransition(this, new AutoTransition());

        // hide keyboard
        SystemUtils.closeKeyboard(getContext(), binding.text.getWindowToken());
    }

    private void onScan() {
        if (mListener != null) mListener.onScan();
    }

    private void onClear() {
        // Setting empty text also fires the text watcher, which hides the cancel icon and restores
        // the scan icon when enabled.
        binding.text.setText("");
        if (mListener != null) mListener.onClear();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void onSearch(String word);
        void onScan();
        void onClear();
        void onClick();
    }
}
