/*
 * Shows the user's points history as one collapsible panel per year, newest first, with a running
 * points total and a gift-card rules popup. onCreate requests page 1 for each year in order and
 * adds a panel for each year that returns data. The shared listener loads further pages into a
 * panel on request and keeps the other panels closed when one changes.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Points;
import com.mivilia.e_tech.aftersales.fragment.JLGiftCardRulesFragment;
import com.mivilia.e_tech.aftersales.widget.YearPointsView;
import com.mivilia.e_tech.databinding.ActivityPointsHistoryBinding;

import io.reactivex.Observable;

import java.util.Calendar;

public class PointsHistoryActivity extends BaseActivity {
    private ActivityPointsHistoryBinding binding;
    private int anchorY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();
        setTitle(R.string.points_history);
        // One listener instance is shared by every year panel, so its callbacks act on whichever
        // panel calls them.
        YearPointsView.Listener listener = new YearPointsView.Listener() {
            @Override
            public void onViewMore(YearPointsView view, int year, int page) {
                ASApi.getApi(PointsHistoryActivity.this)
                        .getUserPoints(year, page)
                        .subscribe(points -> {
                            // A page with no data leaves the panel unchanged.
                            if (points.getData() == null) {
                                return;
                            }
                            view.setData(points.getData(), page);
                        }, Throwable::printStackTrace);
            }

            @Override
            public void onExpandChange(YearPointsView view, boolean expended) {
                // Closes every panel whose year differs from the caller's, whatever the expanded
                // flag says.
                for (int i = 0; i < binding.years.getChildCount(); i++) {
                    View v = binding.years.getChildAt(i);
                    if (v instanceof YearPointsView) {
                        YearPointsView yearPointsView = (YearPointsView) v;
                        if (yearPointsView.getYear() != view.getYear()) {
                            yearPointsView.close();
                        }
                    }
                }
            }
        };

        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        // The count curYear - 2020 gives years from curYear down to 2021. For example, 2025 gives
        // t = 0..4, so years 2025 to 2021. concatMap waits for each request before starting the
        // next, so panels are added newest first.
        Observable.range(0, curYear - 2020).concatMap(t ->
                Observable.combineLatest(Observable.just(curYear - t),
                        ASApi.getApi(this).getUserPoints(curYear - t, 1),
                        Pair::new)
        ).subscribe(pair -> {
            // Each response overwrites the total, so the text ends up showing the last year's
            // reported all-time points.
            binding.points.setText(String.format("%,d", pair.second.getAllPoints()));
            // Only the current year's panel starts expanded.
            addYearPointsView(pair.second.getData(), pair.first == curYear, listener);
        }, Throwable::printStackTrace);
        binding.pointsGiftCardHint.setOnClickListener(v -> showRules());
    }

    @Override
    protected void initViewBinding() {
        // Assigns the binding that onCreate and showRules read, so it must run before they use it.
        binding = ActivityPointsHistoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.points_history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The rules item opens the full rules screen, while the hint opens the popup.
        if (item.getItemId() == R.id.rules) {
            startActivity(new Intent(this, PointsRulesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void showRules() {
        int[] loc = new int[2];
        binding.pointsGiftCardHint.getLocationInWindow(loc);
        anchorY = loc[1];
        // The popup's top is set just below the hint. For example, a window y of 400 and a height
        // of 60 give 460.
        int h = binding.pointsGiftCardHint.getMeasuredHeight();

        JLGiftCardRulesFragment fragment = JLGiftCardRulesFragment.newInstance(anchorY + h, false);
        fragment.show(getSupportFragmentManager(), "gift_card_rules");
    }

    private void addYearPointsView(Points.Data data, boolean expanded, YearPointsView.Listener listener) {
        // A year without data gets no panel.
        if (data == null) return;
        YearPointsView yearPointsView = new YearPointsView(this);
        yearPointsView.setData(data, 1);
        if (!expanded) {
            yearPointsView.close();
        }
        yearPointsView.setListener(listener);
        binding.years.addView(yearPointsView);
    }
}
