/*
 * A single key/value row for one Good.Detail.Param, showing the param's name as the key and its
 * value as the value.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Good;

public class GoodParamView extends LinearLayout {
    public GoodParamView(Context context) {
        this(context, null);
    }

    public GoodParamView(Context context, Good.Detail.Param param) {
        super(context);
        // Inflating with this as root attaches the row's views directly to this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_good_detail_param, this);

        TextView key = view.findViewById(R.id.key);
        TextView value = view.findViewById(R.id.value);
        key.setText(param.getName());
        value.setText(param.getValue());
    }
}
