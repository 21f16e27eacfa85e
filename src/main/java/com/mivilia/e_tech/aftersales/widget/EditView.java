/*
 * A titled text field configured from EditView XML attributes. The orientation attribute picks the
 * inflated layout, lines enables multi-line input, and actionDone switches the keyboard to a Done
 * key. The current text is reported through OnEditListener both when Done is pressed and when the
 * field loses focus. Each time, the keyboard is then closed with an animated layout transition.
 * Tapping the title focuses the field and opens the keyboard.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.core.utils.SystemUtils;

public class EditView extends LinearLayout {
    private TextView tvTitle;
    private EditText etText;
    private String title;
    private String text;
    private String hint;
    private boolean vertical;
    private int lines;
    private boolean actionDone;
    private OnEditListener onEditListener;


    public EditView(Context context) {
        this(context, null);
    }

    public EditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditView);
        title = a.getString(R.styleable.EditView_title);
        text = a.getString(R.styleable.EditView_text);
        hint = a.getString(R.styleable.EditView_hint);
        vertical = a.getBoolean(R.styleable.EditView_vertical, false);
        // Defaults to 1, which keeps the field single-line as laid out.
        lines = a.getInteger(R.styleable.EditView_lines, 1);
        actionDone = a.getBoolean(R.styleable.EditView_actionDone, false);
        // Recycled once all attributes are read, since a TypedArray must not be used after it is
        // returned.
        a.recycle();

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                vertical ? R.layout.widget_edit_view_vertical : R.layout.widget_edit_view, this);
        tvTitle = view.findViewById(R.id.title);
        etText = view.findViewById(R.id.text);
        tvTitle.setText(title);
        // The vertical layout uses 13sp text for the field.
        if (vertical) etText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        if (lines != 1) {
            etText.setSingleLine(false);
            etText.setLines(lines);
        }
        if (actionDone) {
            // A raw text class without the multi-line flag makes the IME show Done instead of a
            // newline key, while setHorizontallyScrolling(false) still lets long text wrap onto
            // several lines.
            etText.setRawInputType(InputType.TYPE_CLASS_TEXT);
            etText.setHorizontallyScrolling(false);
            etText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        if (hint != null) etText.setHint(hint);
        etText.setText(text);
        etText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (onEditListener != null) onEditListener.onEdit(v.getText().toString());
                hideEditable();
                // Returning true consumes the action so the editor's default Done handling does
                // not also run.
                return true;
            }
            return false;
        });
        etText.setOnFocusChangeListener((v, hasFocus) -> {
            // Losing focus counts as finishing the edit, so text is reported even when Done is
            // never pressed, for example after clearFocus.
            if (!hasFocus) {
                if (onEditListener != null) {
                    onEditListener.onEdit(etText.getText().toString());
                }
                hideEditable();
            }
        });
        tvTitle.setOnClickListener(v -> {
            // requestFocusFromTouch gives the field focus even in touch mode before the keyboard
            // is opened.
            etText.requestFocusFromTouch();
            SystemUtils.openKeyboard(getContext(), etText);
        });
    }

    @Override
    public void clearFocus() {
        if (etText.hasFocus()) {
            etText.clearFocus();
        }
    }

    public String getText() {
        return etText.getText().toString();
    }

    private void hideEditable() {
        // The transition begins before the keyboard closes so the resulting layout change is
        // animated.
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
