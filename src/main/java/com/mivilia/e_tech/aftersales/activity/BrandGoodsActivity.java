package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.adapter.GoodBrandHeader;
import com.mivilia.e_tech.aftersales.adapter.GoodFilterHeader;
import com.mivilia.e_tech.aftersales.adapter.GoodFlexibleItem;
import com.mivilia.e_tech.aftersales.adapter.ListNoMore;
import com.mivilia.e_tech.aftersales.adapter.LoadMoreItem;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.fragment.SortOrderSelectFragment;
import com.mivilia.e_tech.aftersales.widget.GridWithHeaderItemOffsetDecoration;
import com.mivilia.e_tech.databinding.ActivityJlCategoryGoodsBinding;
import com.mivilia.e_tech.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

/**
 * A brand's store: the brand's goods in the same two-column grid as CategoryGoodsActivity, under
 * the brand's cover and a sort bar, paged in 10 at a time through the endless-scroll callbacks.
 */
public class BrandGoodsActivity extends FancyJLBaseActivity implements FlexibleAdapter.EndlessScrollListener {
    public static final String EXTRA_BRAND = "extra_brand";
    public static final String EXTRA_TITLE = "extra_title";

    private ActivityJlCategoryGoodsBinding binding;

    private FlexibleAdapter mAdapter;
    private ListNoMore noMoreFooter;
    private LoadMoreItem loadMoreItem;
    private Disposable disposable;

    private Brand mBrand;
    private Map<String, String> filters;
    private String sortOption;
    private boolean preparing;
    /**
     * How many headers sit above the goods: the sort bar, and the brand cover when the brand has
     * one.
     */
    private int headerCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filters = new HashMap<>();

        String brandString = getIntent().getStringExtra(EXTRA_BRAND);
        if (brandString != null) {
            mBrand = new Gson().fromJson(brandString, Brand.class);
        }
        if (mBrand == null) {
            finish();
            return;
        }

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title != null ? title : mBrand.getName());

        SmoothScrollGridLayoutManager slm = new SmoothScrollGridLayoutManager(this, 2);
        slm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The headers and the loading/no-more footers span the full width
                return mAdapter.getItem(position) instanceof LoadMoreItem
                        || mAdapter.getItem(position) instanceof ListNoMore
                        || position < headerCount
                        ? 2 : 1;
            }
        });

        mAdapter = new FlexibleAdapter(new ArrayList<>(), this);

        loadMoreItem = new LoadMoreItem(ViewUtils.dp2px(this, 15), null);
        mAdapter.setEndlessScrollListener(this, loadMoreItem);
        // Must match the "page_size" of 10 sent in onLoadMore.
        mAdapter.setEndlessPageSize(10);

        mAdapter.setStickyHeaders(true, headerContainer);
        mAdapter.setDisplayHeadersAtStartUp(true);

        // Added before the cover, as in the category grid: each scrollable header is put above
        // the earlier ones, so the sort bar ends up last, right above the goods.
        mAdapter.addScrollableHeader(new GoodFilterHeader(false, new GoodFilterHeader.Listener() {
            @Override
            public void onFilter() {
            }

            @Override
            public void onSort() {
                SortOrderSelectFragment sortOrderSelectFragment =
                        SortOrderSelectFragment.newInstance(sortOption);
                sortOrderSelectFragment.setListener(sortOrder -> {
                    sortOption = sortOrder;

                    if ("asc".equals(sortOrder)) {
                        filters.put("order_by", "price");
                        filters.put("order_rule", "asc");
                    } else if ("desc".equals(sortOrder)) {
                        filters.put("order_by", "price");
                        filters.put("order_rule", "desc");
                    } else if ("hot".equals(sortOrder)) {
                        filters.put("order_by", "sales_volume");
                        filters.put("order_rule", "desc");
                    } else if ("new".equals(sortOrder)) {
                        filters.put("order_by", "first_published_at");
                        filters.put("order_rule", "desc");
                    }

                    refresh();
                    resetScrollY();
                });
                sortOrderSelectFragment.show(getSupportFragmentManager(), "sort");
            }
        }));
        headerCount++;

        // Without a cover the toolbar has nothing to fade over, so it stays opaque.
        if (mBrand.getInformation() != null && mBrand.getInformation().getCoverImage() != null) {
            mAdapter.addScrollableHeader(new GoodBrandHeader(mBrand, screenWidth));
            headerCount++;
        } else {
            setFancyEnabled(false);
        }

        mRecyclerView.setLayoutManager(slm);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(
                new GridWithHeaderItemOffsetDecoration(this, R.dimen.good_margin));

        mAdapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                if (mAdapter.getItem(position) instanceof GoodFlexibleItem) {
                    goToGood(((GoodFlexibleItem) mAdapter.getItem(position)).getGood());
                    return true;
                }
                return false;
            }
        });

        binding.swiperefresh.setOnRefreshListener(() -> {
            refresh();
            resetScrollY();
        });
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityJlCategoryGoodsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.curation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cart) {
            HashMap<String, String> params = new HashMap<>();
            params.put("brand_id", String.valueOf(mBrand.getId()));
            MobclickAgent.onEvent(this, "cart_from_brand_store", params);
            startActivity(new Intent(this, CartActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
        if (mAdapter.getMainItemCount() > 0) {
            if (noMoreFooter == null) {
                noMoreFooter = new ListNoMore();
            }
            mAdapter.addScrollableFooter(noMoreFooter);
        }
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // The default order is newest first; a chosen sort is never overwritten.
        if (!filters.containsKey("order_by")) {
            filters.put("order_by", "first_published_at");
        }
        if (!filters.containsKey("order_rule")) {
            filters.put("order_rule", "desc");
        }

        filters.put("page", String.valueOf(currentPage + 1));
        filters.put("page_size", "10");

        // A page requested before a reset must not be appended after it.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        disposable = ASApi.getApi(this).getGoods(mBrand.getId(), filters)
                .subscribe(goods -> {
                    binding.swiperefresh.setRefreshing(false);

                    // Two columns with three 15dp gaps, cells at 165:300 as in the category grid.
                    int itemWidth =
                            (mRecyclerView.getMeasuredWidth()
                                    - ViewUtils.dp2px(BrandGoodsActivity.this, 15) * 3) / 2;
                    int itemHeight = itemWidth * 300 / 165;

                    ArrayList<GoodFlexibleItem> items = new ArrayList<>();
                    for (Good good : goods.getData()) {
                        items.add(new GoodFlexibleItem(good, 0, itemWidth, itemHeight));
                    }

                    mAdapter.onLoadMoreComplete(items);
                    mAdapter.setEndlessTargetCount(goods.getMeta().getTotal());
                    // The sort bar shows the total.
                    mAdapter.notifyItemChanged(headerCount - 1);
                }, e -> {
                    binding.swiperefresh.setRefreshing(false);
                    mAdapter.onLoadMoreComplete(null);
                    e.printStackTrace();
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Opens the product page once the good is known to be on sale.
     */
    private void goToGood(Good good) {
        if (preparing) return;
        preparing = true;

        ASApi.getApi(this).getGood(mBrand.getId(), good.getId())
                .doOnSubscribe(this::addToComposite)
                .subscribe(goodDetail -> {
                    preparing = false;
                    if (goodDetail.getStatus() == 0) {
                        showCustomToast(R.string.product_not_available);
                    } else {
                        Intent intent = new Intent(this, ProductActivity.class);
                        intent.putExtra("extra_brand", new Gson().toJson(mBrand));
                        intent.putExtra("extra_good", new Gson().toJson(goodDetail));
                        startActivity(intent);
                    }
                }, e -> {
                    preparing = false;
                    if (e instanceof HttpException && ((HttpException) e).code() == 404) {
                        showCustomToast(R.string.product_not_available);
                    } else {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Drops the footer and every good below the headers, then starts again from the first page.
     */
    private void refresh() {
        mAdapter.onLoadMoreComplete(null);
        mAdapter.removeAllScrollableFooters();
        mAdapter.removeRange(headerCount, mAdapter.getMainItemCount());
        mAdapter.setEndlessTargetCount(0).setEndlessScrollThreshold(1)
                .setEndlessProgressItem(loadMoreItem).setLoadingMoreAtStartUp(true);
    }
}
