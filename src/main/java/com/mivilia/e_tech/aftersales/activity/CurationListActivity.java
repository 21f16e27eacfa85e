/*
 * Lists curations in pages of five, with endless scrolling and pull-to-refresh, on a
 * FlexibleAdapter whose progress item triggers onLoadMore. Each loaded page becomes
 * CurationFlexibleItem cards sized from the list width. Tapping a card opens CurationActivity with
 * the curation as JSON. A good tapped inside a card reaches onGood and goes through a
 * good-then-brand lookup before the product screen opens. refresh empties the list and re-arms the
 * adapter so the first page loads again, and noMoreLoad appends a footer when the adapter reports
 * there is nothing left.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.adapter.CurationFlexibleItem;
import com.mivilia.e_tech.aftersales.adapter.ListNoMore;
import com.mivilia.e_tech.aftersales.adapter.LoadMoreItem;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Curation;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.widget.ItemOffsetDecorationV2;
import com.mivilia.e_tech.databinding.ActivityJlCurationListBinding;
import com.mivilia.e_tech.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.HttpException;

public class CurationListActivity extends BaseActivity implements FlexibleAdapter.EndlessScrollListener, CurationFlexibleItem.Listener {

    /**
     * True while goToPDP waits on its requests; each outcome clears it, so taps during a lookup
     * are ignored.
     */
    private boolean preparing;
    private int margin;
    private ActivityJlCurationListBinding binding;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private ListNoMore noMoreFooter;
    private LoadMoreItem loadMoreItem;
    /**
     * Latest page request, kept so it can be disposed before the next one starts.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();
        setTitle(R.string.home_collection);
        FlexibleAdapter.enableLogs(Log.DEBUG);

        mAdapter = new FlexibleAdapter<>(new ArrayList<>(), this);
        // Loading at start-up makes the adapter request the first page without any scroll.
        mAdapter.setLoadingMoreAtStartUp(true);
        loadMoreItem = new LoadMoreItem();
        mAdapter.setEndlessScrollListener(this, loadMoreItem);
        // The page size of 5 matches the count passed to getCollections in onLoadMore.
        mAdapter.setEndlessScrollThreshold(1);
        mAdapter.setEndlessPageSize(5);
        margin = ViewUtils.dp2px(this, 15);

        SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(mAdapter);
        binding.recyclerView.addItemDecoration(new ItemOffsetDecorationV2(margin));
        mAdapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                // Only curation cards open a curation; the progress item and footers are other
                // item types and fall through to false.
                if (mAdapter.getItem(position) instanceof CurationFlexibleItem) {
                    CurationFlexibleItem item = (CurationFlexibleItem) mAdapter.getItem(position);
                    goToCuration(item.getCuration());
                    return true;
                }
                return false;
            }
        });

        binding.swiperefresh.setOnRefreshListener(() -> refresh());
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityJlCurationListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.curation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.cart) {
            startActivity(new Intent(this, CartActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
        // The footer is added only when some items loaded, so an empty result shows none. One
        // instance is created lazily and reused, because refresh removes it before the next load.
        if (mAdapter.getMainItemCount() > 0) {
            if (noMoreFooter == null) {
                noMoreFooter = new ListNoMore();
            }
            mAdapter.addScrollableFooter(noMoreFooter);
        }
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Both success and error stop the pull-to-refresh spinner. A page requested before a
        // refresh must not be appended after it.
        if (disposable != null) disposable.dispose();
        // The page after currentPage is requested, with 5 curations per page.
        disposable = ASApi.getApi(this).getCollections(5, currentPage + 1).subscribe(pagenize -> {
            binding.swiperefresh.setRefreshing(false);
            // Cards fill the list width minus both side margins, and the height is scaled by
            // 860/690. For example, a 1080 px list with 45 px margins gives a width of 990 and a
            // height of 1233 after truncation.
            int width = binding.recyclerView.getMeasuredWidth() - margin * 2;
            int height = (int) ((float) width / 690f * 860f);
            ArrayList<AbstractFlexibleItem> items = new ArrayList<>();
            for (Curation curation : pagenize.getData()) {
                CurationFlexibleItem item = new CurationFlexibleItem(curation, 1, width, height);
                item.setListener(this);
                items.add(item);
            }
            mAdapter.onLoadMoreComplete(items);
            // The server's total becomes the adapter's target count, so paging stops once that
            // many items are loaded.
            mAdapter.setEndlessTargetCount(pagenize.getMeta().getTotal());
        }, e -> {
            binding.swiperefresh.setRefreshing(false);
            // Completing with null ends the loading state without adding items.
            mAdapter.onLoadMoreComplete(null);
            e.printStackTrace();
        });
    }

    /**
     * The pending load is closed first, then the footers and items are removed. The endless
     * settings are re-armed with target 0 and loading at start-up, so the adapter fetches the
     * first page again.
     */
    private void refresh() {
        mAdapter.onLoadMoreComplete(null);
        mAdapter.removeAllScrollableFooters();
        mAdapter.removeRange(0, mAdapter.getMainItemCount());
        mAdapter.setEndlessTargetCount(0).setEndlessScrollThreshold(1).setEndlessProgressItem(loadMoreItem)
                .setLoadingMoreAtStartUp(true);
    }

    /**
     * Logs the click, then passes the curation as JSON under the extra that CurationActivity
     * parses.
     */
    private void goToCuration(Curation curation) {
        HashMap<String, String> map = new HashMap<>();
        map.put("curation_id", String.valueOf(curation.getId()));
        MobclickAgent.onEvent(this, "Collection_Clicks", map);
        Intent intent = new Intent(this, CurationActivity.class);
        intent.putExtra(CurationActivity.EXTRA_CURATION, new Gson().toJson(curation));
        startActivity(intent);
    }

    /**
     * Looks up the good, then its brand, and opens ProductActivity with both as JSON. Status 0 or
     * a 404 on the good shows the not-available toast, and the flag is cleared on every outcome.
     */
    private void goToPDP(long brandId, long id) {
        if (preparing) return;
        preparing = true;
        ASApi.getApi(this).getGood(brandId, id).subscribe(good -> {
            if (good.getStatus() == 0) {
                preparing = false;
                showCustomToast(R.string.product_not_available);
                return;
            }
            ASApi.getApi(this).getBrand(brandId).subscribe(brand -> {
                preparing = false;
                Intent i = new Intent(this, ProductActivity.class);
                i.putExtra("extra_brand", new Gson().toJson(brand));
                i.putExtra("extra_good", new Gson().toJson(good));
                startActivity(i);
            }, e -> {
                preparing = false;
                e.printStackTrace();
            });
        }, e -> {
            preparing = false;
            if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                if (httpException.code() == 404) {
                    showCustomToast(R.string.product_not_available);
                }
            } else {
                e.printStackTrace();
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("good_id", String.valueOf(id));
        MobclickAgent.onEvent(this, "Good_Clicks_From_Collection", map);
    }

    @Override
    public void onGood(Good good) {
        goToPDP(good.getBrandId(), good.getId());
    }
}
