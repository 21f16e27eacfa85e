/*
 * Lists the goods of one category in a two-column grid and loads them page by page as the user
 * scrolls. The category arrives as JSON in the intent. The filters map is shared by the sort
 * dialog, the filter screen result and onLoadMore, which turns it into the query for each page.
 * Sorting, filtering and pull-to-refresh reset the list the same way: they drop the footers,
 * remove every good after the two headers and re-arm endless loading, so the adapter calls
 * onLoadMore again with the new filters. Tapping a good fetches its detail and its brand before
 * the product screen opens.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.adapter.GoodCategoryHeader;
import com.mivilia.e_tech.aftersales.adapter.GoodFilterHeader;
import com.mivilia.e_tech.aftersales.adapter.GoodFlexibleItem;
import com.mivilia.e_tech.aftersales.adapter.ListNoMore;
import com.mivilia.e_tech.aftersales.adapter.LoadMoreItem;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.CategoryV2;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.fragment.SortOrderSelectFragment;
import com.mivilia.e_tech.aftersales.widget.GridWithHeaderItemOffsetDecoration;
import com.mivilia.e_tech.databinding.ActivityJlCategoryGoodsBinding;
import com.mivilia.e_tech.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit2.HttpException;

/**
 * As the endless-scroll listener, it receives onLoadMore and noMoreLoad calls from the adapter.
 */
public class CategoryGoodsActivity extends FancyJLBaseActivity implements FlexibleAdapter.EndlessScrollListener {
    /**
     * Intent key for the category, a JSON-encoded CategoryV2 that onCreate reads.
     */
    public static final String CATEGORY = "extra_category";

    private ActivityJlCategoryGoodsBinding binding;

    private FlexibleAdapter mAdapter;
    private ListNoMore noMoreFooter;

    private CategoryV2  category;
    /**
     * Query parameters for the goods request. The sort keys order_by and order_rule, the paging
     * keys page and page_size, parent_categories_ids and whatever the filter screen returns all
     * live here and persist between pages.
     */
    private Map<String, String> filters;
    /**
     * The latest page request. It is disposed before the next one starts, so a late reply made
     * with the old filters cannot be appended.
     */
    private Disposable disposable;
    private LoadMoreItem loadMoreItem;

    /**
     * True while a tapped good's detail is being fetched. It blocks further taps until a reply or
     * an error arrives.
     */
    private boolean preparing;
    /**
     * The last sort choice ("asc", "desc", "hot" or "new"). It is passed back to the sort dialog
     * when the dialog opens again.
     */
    private String sortOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filters = new HashMap<>();

        String categoryString = getIntent().getStringExtra(CATEGORY);
        if (categoryString != null) {
            category = new Gson().fromJson(categoryString, CategoryV2.class);
        }

        setTitle(category.getName());

        //Enable Logs
        FlexibleAdapter.enableLogs(Log.DEBUG);

        SmoothScrollGridLayoutManager slm = new SmoothScrollGridLayoutManager(this, 2);
        // mAdapter is only assigned further down; the lookup reads it at layout time, after
        // setAdapter. Example: position 0 gives 2 and the first good at position 2 gives 1, so
        // goods pair up two per row below the full-width headers.
        slm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The two headers and the loading/no-more footers span the full width
                return mAdapter.getItem(position) instanceof LoadMoreItem
                        || mAdapter.getItem(position) instanceof ListNoMore
                        || position == 0 || position == 1
                        ? 2 : 1;
            }
        });

        mAdapter = new FlexibleAdapter(new ArrayList<>(), this);

        loadMoreItem = new LoadMoreItem(ViewUtils.dp2px(this, 15), null);
        // loadMoreItem is the progress row for endless loading; the page size of 10 matches the
        // page_size that onLoadMore sends.
        mAdapter.setEndlessScrollListener(this, loadMoreItem);
        mAdapter.setEndlessPageSize(10);

        mAdapter.setStickyHeaders(true, headerContainer);
        mAdapter.setDisplayHeadersAtStartUp(true);

        // This header is added first, so the filter/sort header sits at position 0 and the
        // category header at position 1. The span lookup and every removeRange(2, …) rely on that
        // order.
        mAdapter.addScrollableHeader(
                new GoodFilterHeader(true, new GoodFilterHeader.Listener() {
            @Override
            public void onFilter() {
                Intent intent= new Intent(CategoryGoodsActivity.this, FilterActivity.class);
                // FilterActivity gets the category id and the current filters as JSON; its result
                // comes back to onActivityResult with request code 1.
                intent.putExtra("extra_category", category.getId());
                intent.putExtra("extra_filter_params",  new Gson().toJson(filters));
                startActivityForResult(intent, 1);
            }

            @Override
            public void onSort() {
                SortOrderSelectFragment sortOrderSelectFragment =
                        SortOrderSelectFragment.newInstance(sortOption);
                sortOrderSelectFragment.setListener(sortOrder -> {
                        sortOption = sortOrder;

                        // Each choice maps to an order_by/order_rule pair; for example "hot" sends
                        // sales_volume desc. An unrecognised value keeps the previous pair in
                        // filters.
                        if ("asc".equals(sortOrder)) {
                            filters.put("order_by", "price");
                            filters.put("order_rule", "asc");
                        }
                        else if ("desc".equals(sortOrder)) {
                            filters.put("order_by", "price");
                            filters.put("order_rule", "desc");
                        }
                        else if ("hot".equals(sortOrder)) {
                            filters.put("order_by", "sales_volume");
                            filters.put("order_rule", "desc");
                        }
                        else if ("new".equals(sortOrder)) {
                            filters.put("order_by", "first_published_at");
                            filters.put("order_rule", "desc");
                        }

                        // Same reset as refresh(). It drops the no-more footer, removes all goods
                        // after the two headers and sets the target count to 0 so loading is not
                        // capped. It then starts loading at once, which calls onLoadMore with the
                        // new order.
                        mAdapter.removeAllScrollableFooters();
                        mAdapter.removeRange(2, mAdapter.getMainItemCount());
                        mAdapter.setEndlessTargetCount(0).setEndlessScrollThreshold(1)
                                .setEndlessProgressItem(loadMoreItem).setLoadingMoreAtStartUp(true);

                        resetScrollY();
                });
                sortOrderSelectFragment.show(getSupportFragmentManager(), "sort");
            }
        }));

        mAdapter.addScrollableHeader(
                new GoodCategoryHeader(category.getName(), category.getThumbnails(), screenWidth));

        mRecyclerView.setLayoutManager(slm);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(
                new GridWithHeaderItemOffsetDecoration(this, R.dimen.good_margin));

        // Only goods react to taps; headers and footers return false so the adapter treats the
        // click as unhandled.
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

        binding.swiperefresh.setOnRefreshListener(() -> refresh());
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityJlCategoryGoodsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the list unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String params = data.getStringExtra("extra_filter_params");

            Log.d("FILTER", "onActivityResult: " + params);

            if (params != null) {
                Type type = new TypeToken<HashMap<String, String>>(){}.getType();
                HashMap<String, String> resp = new Gson().fromJson(params, type);

                // Removes the old filter values but keeps the sort and paging keys, so the
                // returned set replaces the old one instead of adding to it. Example:
                // {order_by=price, color=red, parent_categories_ids=7} becomes {order_by=price}
                // before the result is merged in. onLoadMore re-adds parent_categories_ids if the
                // result lacks it.
                Iterator<Map.Entry<String, String>> entries = filters.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, String> entry = entries.next();
                    String key = entry.getKey();
                    if (!"order_by".equals(key) && !"order_rule".equals(key)
                            && !"page".equals(key) && !"page_size".equals(key)) {
                        entries.remove();
                    }
                }

                filters.putAll(resp);

                // Same reset as in the sort listener, so the list reloads from the first page with
                // the new filters.
                mAdapter.removeAllScrollableFooters();
                mAdapter.removeRange(2, mAdapter.getMainItemCount());
                mAdapter.setEndlessTargetCount(0).setEndlessScrollThreshold(1)
                        .setEndlessProgressItem(loadMoreItem).setLoadingMoreAtStartUp(true);
            }
        }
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
            // The analytics event records which category the cart was opened from.
            params.put("category_id", String.valueOf(category.getId()));
            MobclickAgent.onEvent(this, "cart_from_good_category", params);
            startActivity(new Intent(this, CartActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
        // Adds the no-more footer only when at least one good is listed, so an empty result gets
        // no footer. A single ListNoMore is created on first use and reused afterwards.
        if (mAdapter.getMainItemCount() > 0) {
            if (noMoreFooter == null) {
                noMoreFooter = new ListNoMore();
            }
            mAdapter.addScrollableFooter(noMoreFooter);
        }
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Fills in defaults for keys not yet set: this category's id, and newest first, which is
        // the same order as the "new" sort.
        if (!filters.containsKey("parent_categories_ids")) {
            filters.put("parent_categories_ids", String.valueOf(category.getId()));
        }

        if (!filters.containsKey("order_by")) {
            filters.put("order_by", "first_published_at");
        }

        if (!filters.containsKey("order_rule")) {
            filters.put("order_rule", "desc");
        }

        // The page sent is one more than the currentPage the adapter reports; page_size 10 matches
        // setEndlessPageSize(10).
        filters.put("page", String.valueOf(currentPage + 1));
        filters.put("page_size", "10");

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        disposable = ASApi.getApi(this).getGoods(filters)
                .subscribe(goods -> {
                    binding.swiperefresh.setRefreshing(false);

                    // Two columns with three 15dp gaps (left, middle and right), and the height
                    // keeps a 165:300 ratio. Example: a 1080px-wide list at 3px per dp gives (1080
                    // − 135) / 2 = 472 wide and 472 × 300 / 165 = 858 high.
                    int itemWidth =
                            (mRecyclerView.getMeasuredWidth()
                                    - ViewUtils.dp2px(CategoryGoodsActivity.this, 15) * 3) / 2;
                    int itemHeight = itemWidth * 300 / 165;

                    ArrayList<GoodFlexibleItem> items = new ArrayList<>();
                    for (Good good : goods.getData()) {
                        items.add(new GoodFlexibleItem(good, 0, itemWidth, itemHeight));
                    }

                    // Appends the page and removes the progress row. The response's total then
                    // becomes the target count; once the list reaches it, the adapter stops asking
                    // for more and calls noMoreLoad.
                    mAdapter.onLoadMoreComplete(items);
                    mAdapter.setEndlessTargetCount(goods.getMeta().getTotal());
                    // Rebinds the category header at position 1 after each page.
                    mAdapter.notifyItemChanged(1);
                }, e -> {
                    binding.swiperefresh.setRefreshing(false);
                    // Completes with no items, so the progress row is removed after a failed
                    // request.
                    mAdapter.onLoadMoreComplete(null);
                    e.printStackTrace();
                });

        // Tracked in mCompositeDisposable along with the activity's other subscriptions.
        mCompositeDisposable.add(disposable);
    }

    private void goToGood(Good good) {
        if (preparing) return;
        preparing = true;

        ASApi.getApi(this).getGood(good.getBrandId(), good.getId())
                .subscribe(goodDetail -> {
                    // A status of 0 shows the not-available toast and stays here. Any other status
                    // also loads the brand, and both are passed as JSON to ProductActivity;
                    // preparing is cleared on every path.
                    if (goodDetail.getStatus() == 0) {
                        preparing = false;
                        showCustomToast(R.string.product_not_available);
                    } else {
                        ASApi.getApi(this).getBrand(good.getBrandId()).subscribe(brand -> {
                            preparing = false;
                            Intent intent = new Intent(this, ProductActivity.class);
                            intent.putExtra("extra_brand", new Gson().toJson(brand));
                            intent.putExtra("extra_good", new Gson().toJson(goodDetail));
                            startActivity(intent);
                        }, e -> {
                            preparing = false;
                            e.printStackTrace();
                        });
                    }
                }, e -> {
                    preparing = false;
                    // A 404 also shows the not-available toast. Other HTTP errors show nothing,
                    // and non-HTTP errors are only printed.
                    if (e instanceof HttpException) {
                        if (((HttpException) e).code() == 404) {
                            showCustomToast(R.string.product_not_available);
                        }
                    } else {
                        e.printStackTrace();
                    }
                });
    }

    private void refresh() {
        // First ends any load-more still pending, then resets the list as the sort and filter
        // paths do; the new first page clears the swipe spinner when it arrives.
        mAdapter.onLoadMoreComplete(null);
        mAdapter.removeAllScrollableFooters();
        mAdapter.removeRange(2, mAdapter.getMainItemCount());
        mAdapter.setEndlessTargetCount(0).setEndlessScrollThreshold(1)
                .setEndlessProgressItem(loadMoreItem).setLoadingMoreAtStartUp(true);
    }
}
