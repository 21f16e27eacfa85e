/*
 * A collapsible section for one year of points. Its title row shows the year and the points
 * obtained and used, and an expandable history list holds PointsItemView rows loaded page by page.
 * Tapping the title toggles expansion and rotates the arrow, and the expandable layout reports
 * settled states to the listener. The "view more" link asks the listener for the next page, which
 * the caller passes back through setData to append rows.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Points;

import net.cachapa.expandablelayout.ExpandableLayout;

public class YearPointsView extends LinearLayout {

    private Listener mListener;

    private ExpandableLayout expandLayout;
    private TextView tvYear, tvGet, tvUse;
    private ImageView ivArrow;
    private LinearLayout history;
    private TextView tvMore;

    /**
     * The year and the last loaded page; together they form the next onViewMore request.
     */
    private int year;
    private int page;

    public YearPointsView(Context context) {
        this(context, null);
    }

    public YearPointsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearPointsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_year_points, this);

        setOrientation(VERTICAL);

        tvYear = findViewById(R.id.year);
        tvGet = findViewById(R.id.points_get);
        tvUse = findViewById(R.id.points_use);
        ivArrow = findViewById(R.id.arrow);
        history = findViewById(R.id.history);
        expandLayout = findViewById(R.id.expandLayout);
        tvMore = findViewById(R.id.view_more);
        tvMore.setOnClickListener(v -> {
            // Requests page + 1, so page must hold the last page passed to setData.
            if (mListener != null) mListener.onViewMore(this, year, page + 1);
        });

        findViewById(R.id.title).setOnClickListener(v -> {
            // An opening or open section collapses and a closing or closed one expands, so
            // repeated taps reverse direction mid-animation. The arrow is at 0 degrees when open
            // and 180 when closed.
            switch (expandLayout.getState()) {
                case ExpandableLayout.State.EXPANDED:
                case ExpandableLayout.State.EXPANDING:
                    expandLayout.collapse();
                    ivArrow.animate().rotation(180).start();
                    break;
                case ExpandableLayout.State.COLLAPSED:
                case ExpandableLayout.State.COLLAPSING:
                    expandLayout.expand();
                    ivArrow.animate().rotation(0).start();
                    break;
            }
        });

        expandLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
            @Override
            public void onExpansionUpdate(float expansionFraction, int state) {
                if (state == ExpandableLayout.State.EXPANDED) {
                    if (mListener != null) mListener.onExpandChange(YearPointsView.this, true);
                } else if (state == ExpandableLayout.State.COLLAPSED) {
                    if (mListener != null) mListener.onExpandChange(YearPointsView.this, false);
                }
            }
        });
    }

    public void setData(Points.Data data, int page) {
        // The title must be a numeric year string; Integer.parseInt throws NumberFormatException
        // otherwise.
        this.year = Integer.parseInt(data.getTitle());
        this.page = page;

        // The header totals are set only from the first page; later pages only append rows.
        if (page == 1) {
            tvYear.setText(data.getTitle());
            tvGet.setText(String.format("%,d", data.getObtain()));
            tvUse.setText(String.format("%,d", data.getUse()));
        }

        for (Points.Data.Entry entry : data.getData()) {
            history.addView(new PointsItemView(entry, getContext()));
        }

        // Once the loaded page equals data.getPage(), the link is hidden with INVISIBLE, so the
        // layout keeps its space.
        if (page == data.getPage()) {
            tvMore.setVisibility(INVISIBLE);
        }
    }

    /**
     * Resets the label and collapses the section; it leaves the history rows and page untouched.
     */
    public void setYear(String year) {
        this.year = Integer.parseInt(year);
        tvYear.setText(year);
        close();
    }

    public int getYear() {
        return year;
    }

    public void close() {
        // collapse(false) skips the animation, so the arrow is set directly instead of being
        // animated.
        expandLayout.collapse(false);
        ivArrow.setRotation(180);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void onExpandChange(YearPointsView view, boolean isExpand);
        void onViewMore(YearPointsView view, int year, int page);
    }
}
