/*
 * Compound view that inflates widget_info_view into itself and shows a title and a text in two
 * TextViews. The three-argument constructor, which the other two reach, reads the bold flags, both
 * strings and one shared text size from the InfoView styleable; initView then applies them. The
 * setters change the TextViews afterwards.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.utils.ViewUtils;

public class InfoView extends LinearLayout {
    private boolean titleBold;
    private boolean textBold;
    private String title;
    private String text;
    private float textSize;
    private TextView tvTitle;
    private TextView tvText;
    public InfoView(Context context) {
        this(context, null);
    }

    public InfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InfoView);
        titleBold = a.getBoolean(R.styleable.InfoView_infoTitleBold, false);
        textBold = a.getBoolean(R.styleable.InfoView_infoTextBold, false);
        title = a.getString(R.styleable.InfoView_infoTitle);
        text = a.getString(R.styleable.InfoView_infoText);
        // Defaults to 14sp converted to pixels; getDimension also returns pixels, which is why
        // initView sets sizes in COMPLEX_UNIT_PX.
        textSize = a.getDimension(R.styleable.InfoView_infoTextSize, ViewUtils.sp2px(context, 14.0F));
        // Values are copied into fields before the TypedArray is released.
        a.recycle();
        // Must run after the attributes are read, since it applies those fields.
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children and returns this, so the
        // lookups below search inside this view.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.widget_info_view, this);
        tvTitle = v.findViewById(R.id.title);
        tvText = v.findViewById(R.id.text);

        tvTitle.setText(title);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (titleBold) tvTitle.setTypeface(ViewUtils.getBoldFont(getContext()));

        tvText.setText(text);
        if (textBold) tvText.setTypeface(ViewUtils.getBoldFont(getContext()));
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setText(String text) {
        tvText.setText(text);
    }

    /**
     * Takes sp rather than pixels and changes only the text, leaving the title at its XML size.
     */
    public void setTextSizeInfo(int size) {
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
