/*
 * A collapsible section for one Good.Detail: a title block with an arrow, above a container of its
 * parameters. A single parameter with an empty name is shown as plain 14sp text of its value;
 * otherwise each parameter becomes a GoodParamView row. Tapping the title block toggles the
 * container, and isCollapse starts it hidden.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.utils.ViewUtils;

public class GoodDetailView extends RelativeLayout {
    public GoodDetailView(Context context) {
        this(context, null);
    }

    public GoodDetailView(Context context, Good.Detail detail) {
        this(context, detail, false);
    }

    public GoodDetailView(Context context, Good.Detail detail, boolean isCollapse) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_good_detail, this);

        ImageView arrow = view.findViewById(R.id.arrow);
        TextView title = view.findViewById(R.id.title);
        LinearLayout container = view.findViewById(R.id.container);

        title.setText(detail.getName());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // For example, one param with an empty name and a long description shows only the
        // description, while two params, or one named param, become key/value rows.
        if (detail.getParams().length == 1 && TextUtils.isEmpty(detail.getParams()[0].getName())) {
            TextView tv = new TextView(context);
            tv.setTypeface(ViewUtils.getRegularFont(context));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setText(detail.getParams()[0].getValue());
            container.addView(tv, params);
        } else {
            // An empty params array adds no rows.
            for (int i = 0; i < detail.getParams().length; i++) {
                container.addView(new GoodParamView(getContext(), detail.getParams()[i]), params);
            }
        }

        view.findViewById(R.id.title_block).setOnClickListener(v -> {
            if (container.getVisibility() == View.VISIBLE) {
                container.setVisibility(View.GONE);
                // The arrow is rotated 180 degrees while the container is hidden and reset to 0
                // when it is shown.
                arrow.setRotation(180f);
            } else {
                container.setVisibility(View.VISIBLE);
                arrow.setRotation(0f);
            }
        });

        // Uses the same visibility and rotation pair as a tap, so the first tap on a collapsed
        // section expands it.
        if (isCollapse) {
            container.setVisibility(View.GONE);
            arrow.setRotation(180f);
        }
    }
}
