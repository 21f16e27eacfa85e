/*
 * Renders one row of a points history: a localized entry type, the entry's update time, and a
 * signed, grouped points amount. The row is built from XML or through the entry constructor, which
 * calls setEntry to fill the three text views.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Points;
import com.mivilia.e_tech.utils.TimeUtils;
import com.mivilia.e_tech.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PointsItemView extends RelativeLayout {

    private Context mContext;
    private TextView tvType, tvTime, tvPoints;

    public PointsItemView(Context context) {
        this(context, null);
    }

    public PointsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.item_points_entry, this);

        tvType = findViewById(R.id.type);
        tvTime = findViewById(R.id.time);
        tvPoints = findViewById(R.id.points);
    }

    public PointsItemView(Points.Data.Entry entry, Context context) {
        this(context);

        setEntry(entry);
    }

    public void setEntry(Points.Data.Entry entry) {
        // Looks up a string resource named "points_" plus the type, e.g. "points_refund".
        // getIdentifier returns 0 when no such resource exists, and in that case the raw type text
        // is shown instead.
        int id = getResources().getIdentifier(
                "points_" + entry.getType(),
                "string",
                mContext.getPackageName()
        );

        if (id == 0) {
            tvType.setText(entry.getType());
        } else {
            tvType.setText(id);
        }

        Date date = TimeUtils.fromDateString(entry.getUpdatedAt());
        // The time pattern comes from a string resource, so the displayed format can vary by
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat(mContext.getString(R.string.loyalty_time_format));

        tvTime.setText(sdf.format(date));

        // %,d inserts grouping separators, e.g. 12500 becomes "12,500" in an English locale.
        String s1 = String.format("%,d", entry.getPoints());
        String s2;

        // These three types are deductions and are shown with a minus sign in grey regular type.
        // Every other type is a gain, shown in black bold, e.g. "+ 12,500".
        if (entry.getType().equals("clearing") ||
                entry.getType().equals("refund") ||
                entry.getType().equals("gift_card_use")) {
            s2 = "- " + s1;
            tvPoints.setTextColor(getResources().getColor(R.color.textGrey7));
            tvPoints.setTypeface(ViewUtils.getRegularFont(getContext()));
        } else {
            s2 = "+ " + s1;
            tvPoints.setTextColor(getResources().getColor(R.color.textBlack));
            tvPoints.setTypeface(ViewUtils.getBoldFont(getContext()));
        }

        tvPoints.setText(s2);
    }
}
