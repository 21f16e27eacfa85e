/*
 * A titled input row configured from EditView2 XML attributes, with two modes. With showArrow set,
 * an arrow is shown and the text field is made unfocusable, its clicks forwarded to this view, so
 * the row acts as a picker button and no edit callbacks are wired. Otherwise the field is editable
 * and the phone flag switches it to a phone keypad. In that mode the text is reported through
 * OnEditListener when Done is pressed or focus is lost, after which the keyboard closes with an
 * animated layout transition.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.core.utils.SystemUtils;

public class EditView2 extends LinearLayout {
    private TextView tvTitle;
    private EditText etText;
    private ImageView ivArrow;
    private String title;
    private String text;
    private String hint;
    private boolean vertical;
    private int lines;
    private boolean showArrow;
    private boolean phone;
    private OnEditListener onEditListener;


    public EditView2(Context context) {
        this(context, null);
    }

    public EditView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditView2);
        title = a.getString(R.styleable.EditView2_title);
        text = a.getString(R.styleable.EditView2_text);
        hint = a.getString(R.styleable.EditView2_hint);
        vertical = a.getBoolean(R.styleable.EditView2_vertical, false);
        lines = a.getInteger(R.styleable.EditView2_lines, 1);
        showArrow = a.getBoolean(R.styleable.EditView2_showArrow, false);
        phone = a.getBoolean(R.styleable.EditView2_phone, false);
        a.recycle();

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_edit_view_2, this);
        tvTitle = view.findViewById(R.id.title);
        etText = view.findViewById(R.id.text);
        ivArrow = view.findViewById(R.id.arrow);
        tvTitle.setText(title);
        etText.setHint(hint);
        // With more than one line, the title and the field get the same line count, and the IME
        // shows Done rather than newline while the text still wraps.
        if (lines != 1) {
            tvTitle.setLines(lines);
            etText.setSingleLine(false);
            etText.setLines(lines);
            etText.setMaxLines(lines);
            etText.setRawInputType(InputType.TYPE_CLASS_TEXT);
            etText.setHorizontallyScrolling(false);
            etText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        etText.setText(text);
        if (showArrow) {
            ivArrow.setVisibility(View.VISIBLE);
            etText.setClickable(false);
            etText.setFocusable(false);
            etText.setFocusableInTouchMode(false);
            // view is this layout, since inflate with a root returns the root, so the click
            // reaches whatever OnClickListener the host set on this EditView2.
            etText.setOnClickListener(v -> view.performClick());
        } else {
            if (phone) {
                // Applied after the multi-line setup above, so it replaces the text input class
                // chosen there.
                etText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            etText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (onEditListener != null) onEditListener.onEdit(v.getText().toString());
                    hideEditable();
                    // Consuming the action keeps the default Done handling from also running.
                    return true;
                }
                return false;
            });
            etText.setOnFocusChangeListener((v, hasFocus) -> {
                // Focus loss is treated as the end of an edit, so text is reported even without
                // pressing Done.
                if (!hasFocus) {
                    if (onEditListener != null) {
                        onEditListener.onEdit(etText.getText().toString());
                    }
                    hideEditable();
                }
            });
            tvTitle.setOnClickListener(v -> {
                // requestFocusFromTouch gives focus even in touch mode before the keyboard is
                // opened.
                etText.requestFocusFromTouch();
                SystemUtils.openKeyboard(getContext(), etText);
            });
        }
    }

    @Override
    public void clearFocus() {
        // Only the inner EditText's focus is cleared; super.clearFocus is not called.
        if (etText.hasFocus()) {
            etText.clearFocus();
        }
    }

    public String getText() {
        return etText.getText().toString();
    }

    private void hideEditable() {
        // Starting the transition first animates the layout change caused by the keyboard closing.
        TransitionManager.beginDelayedTransition(this, new AutoTransition());
        SystemUtils.closeKeyboard(getContext(), etText.getWindowToken());
    }

    public void setOnEditListener(OnEditListener listener) {
        this.onEditListener = listener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setText(String text) {
        etText.setText(text);
    }

    public interface OnEditListener {
        void onEdit(String text);
    }
}
