/*
 * Runs the product search screen: a two-column list whose endless-scroll loading fetches search
 * results page by page, with scrollable headers for search history, sorting and a block of
 * suggested goods. A keyword search, a history tap or a sort choice writes into the shared filters
 * map, clears rows and turns on loading at start-up; the adapter then calls onLoadMore, which
 * sends the filters to the search API. A page with goods swaps the history header for the sort
 * header, and an empty search shows a placeholder plus suggestions. Tapping a good loads it and
 * its brand before opening the product page.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.activity.ScanQRActivity;
import com.mivilia.e_tech.aftersales.adapter.GoodFilterHeader;
import com.mivilia.e_tech.aftersales.adapter.GoodFlexibleItem;
import com.mivilia.e_tech.aftersales.adapter.GoodSearchAdapter;
import com.mivilia.e_tech.aftersales.adapter.GoodSearchEmpty;
import com.mivilia.e_tech.aftersales.adapter.GoodSearchHistoryHeader;
import com.mivilia.e_tech.aftersales.adapter.GoodSearchMore;
import com.mivilia.e_tech.aftersales.adapter.GoodSearchMoreItem;
import com.mivilia.e_tech.aftersales.adapter.GoodSearchNoMore;
import com.mivilia.e_tech.aftersales.adapter.InvisibleHeader;
import com.mivilia.e_tech.aftersales.adapter.LoadMoreItem;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.fragment.SortOrderSelectFragment;
import com.mivilia.e_tech.aftersales.widget.GridWithHeaderItemOffsetDecoration;
import com.mivilia.e_tech.aftersales.widget.SearchView;
import com.mivilia.e_tech.core.utils.SystemUtils;
import com.mivilia.e_tech.utils.ViewUtils;
import com.mivilia.e_tech.databinding.ActivityJlSearchBinding;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;
import com.mivilia.e_tech.utils.DialogUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

/**
 * Serves as the adapter's endless-scroll listener, so the adapter calls onLoadMore and noMoreLoad
 * on it.
 */
public class SearchActivity extends BaseActivity implements FlexibleAdapter.EndlessScrollListener {
   private ActivityJlSearchBinding binding;

   private GoodSearchAdapter mAdapter;
   private LoadMoreItem loadMoreItem;

   /**
    * Holds the pending search request so that a newer page request can cancel it.
    */
   private Disposable disposable;
   /**
    * Guards both goToGood and updateMore, so while either request is pending the other returns at
    * once.
    */
   private boolean preparing;

   private GoodSearchHistoryHeader historyHeader;
   private GoodSearchMore moreHeader;
   private InvisibleHeader invisibleHeader;
   private GoodFilterHeader sortHeader;

   /**
    * Holds the query parameters sent with every search page: name, order_by, order_rule, page and
    * page_size.
    */
   private Map<String, String> filters;

   /**
    * Holds the option last chosen in the sort sheet; it is passed back in so the sheet opens on
    * it, and it is null after a reset.
    */
   private String sortOption;
   /**
    * Stays true until a search response arrives, and the back button uses it to choose between
    * finishing and resetting.
    */
   private boolean initState = true;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Before any results arrive, back leaves the screen; after that it first returns the list to
      // its history and suggestions state.
      enableCustomNav(R.mipmap.back, v -> {
         if (initState) finish();
         else resetSearchState();
      });
      setTitleJustLuxe();

      binding.searchView.postDelayed(() -> binding.searchView.focus(), 200);
      binding.searchView.setListener(new SearchView.Listener() {
         @Override
         public void onClick() {
         }

         @Override
         public void onSearch(String keyword) {
            // Empty keywords are ignored, so the list and history stay unchanged.
            if (TextUtils.isEmpty(keyword)) return;

            binding.searchView.setText(keyword);

            filters.put("name", keyword);

            // The history store returns the updated list, which the adapter keeps for the history
            // header.
            String[] history = mPrefs.addSearchHistory(keyword);
            mAdapter.updateHistory(history);
            mAdapter.removeAllScrollableHeaders();
            mAdapter.removeAllScrollableFooters();
            // Every row is cleared, the history header included, so the sort header is added again
            // when the first page arrives.
            mAdapter.removeRange(0, mAdapter.getItemCount());
            // A target count of 0 drops the previous search's total, and loading at start-up makes
            // the adapter call onLoadMore for page 1 without any scrolling.
            mAdapter.setEndlessTargetCount(0)
                  .setEndlessScrollThreshold(1)
                  .setEndlessProgressItem(loadMoreItem)
                  .setLoadingMoreAtStartUp(true);
         }

         @Override
         public void onClear() {
            // Resets only when there are no suggestions or the empty placeholder is at the top, so
            // clearing the text while results are shown keeps them.
            if (!mAdapter.contains(moreHeader) || mAdapter.getItem(0) instanceof GoodSearchEmpty) {
               resetSearchState();
            }
         }

         @Override
         public void onScan() {
            startActivity(new Intent(SearchActivity.this, ScanQRActivity.class));
         }
      });

      filters = new HashMap<>();
      // An empty order_by with descending order is the default relevance order, the same as the
      // sort sheet's "search" option and a reset.
      filters.put("order_by", "");
      filters.put("order_rule", "desc");

      SmoothScrollGridLayoutManager slm = new SmoothScrollGridLayoutManager(this, 2);
      slm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
         @Override
         public int getSpanSize(int position) {
            AbstractFlexibleItem item = (AbstractFlexibleItem) mAdapter.getItem(position);
            if (item instanceof GoodSearchHistoryHeader || item instanceof GoodFilterHeader
                  || item instanceof InvisibleHeader || item instanceof LoadMoreItem
                  || item instanceof GoodSearchMore || item instanceof GoodSearchNoMore
                  || item instanceof GoodSearchEmpty) return 2;
            return 1;
         }
      });

      mAdapter = new GoodSearchAdapter(new ArrayList<>(), this);
      loadMoreItem = new LoadMoreItem(ViewUtils.dp2px(this, 15f), null);
      mAdapter.setEndlessScrollListener(this, null);
      // Matches the page_size of 10 that onLoadMore sends.
      mAdapter.setEndlessPageSize(10);
      mAdapter.updateHistory(mPrefs.getSearchHistory());

      historyHeader = new GoodSearchHistoryHeader(new GoodSearchHistoryHeader.Listener() {
         @Override
         public void onClick(String keyword) {
            binding.searchView.setText(keyword);

            filters.put("name", keyword);

            mAdapter.removeAllScrollableFooters();
            // Starts from position 1 so the history header at position 0 stays until the first
            // page of results replaces it.
            mAdapter.removeRange(1, mAdapter.getMainItemCount());

            mAdapter.setEndlessTargetCount(0)
                  .setEndlessScrollThreshold(1)
                  .setEndlessProgressItem(loadMoreItem)
                  .setLoadingMoreAtStartUp(true);
         }

         @Override
         public void onClear() {
            DialogUtils.showJL(SearchActivity.this,
                  getString(R.string.confirm_delete_search_history),
                  null,
                  getString(R.string.search_history_clean_ok),
                  getString(R.string.search_history_clean_cancel),
                  true,

                  new ConfirmDialogFragment.Listener() {
                     @Override
                     public void onPositive(ConfirmDialogFragment dialog) {
                        mPrefs.clearSearchHistory();
                        mAdapter.updateHistory(new String[0]);
                        mAdapter.removeAllScrollableHeaders();
                        mAdapter.removeAllScrollableFooters();
                        // Drops all headers, footers and items with the item_good_2 layout once
                        // the stored history is cleared.
                        mAdapter.removeItemsOfType(R.layout.item_good_2);
                        dialog.dismiss();
                     }

                     @Override
                     public void onNegative(ConfirmDialogFragment dialog) {
                        dialog.dismiss();
                     }
                  });
         }
      });
      invisibleHeader = new InvisibleHeader();
      // With no history, an invisible header takes the top slot instead.
      if (mAdapter.getHistory().length > 0) mAdapter.addScrollableHeader(historyHeader);
      else mAdapter.addScrollableHeader(invisibleHeader);
      // The suggestions are sized from the list's width, known once it is laid out.
      binding.recyclerView.post(this::updateMore);

      sortHeader = new GoodFilterHeader(false, new GoodFilterHeader.Listener() {
         @Override
         public void onSort() {
            SortOrderSelectFragment sheet = SortOrderSelectFragment.newInstance(sortOption, true);
            sheet.setListener(order -> {
               sortOption = order;

               // Each sheet option maps to an order_by and order_rule pair; for example "hot"
               // sorts by sales_volume descending.
               if ("asc".equals(order)) {
                  filters.put("order_by", "price");
                  filters.put("order_rule", "asc");
               } else if ("desc".equals(order)) {
                  filters.put("order_by", "price");
                  filters.put("order_rule", "desc");
               } else if ("hot".equals(order)) {
                  filters.put("order_by", "sales_volume");
                  filters.put("order_rule", "desc");
               } else if ("new".equals(order)) {
                  filters.put("order_by", "first_published_at");
                  filters.put("order_rule", "desc");
               } else if ("search".equals(order)) {
                  filters.put("order_by", "");
                  filters.put("order_rule", "desc");
               }

               // Keeps positions 0 and 1, the sort header and the invisible header, and drops the
               // results below them before reloading from page 1.
               mAdapter.removeRange(2, mAdapter.getMainItemCount());
               mAdapter.setEndlessTargetCount(0)
                     .setEndlessScrollThreshold(1)
                     .setEndlessProgressItem(loadMoreItem)
                     .setLoadingMoreAtStartUp(true);
            });
            sheet.show(getSupportFragmentManager(), "sort");
         }

         @Override
         public void onFilter() {

         }
      });

      binding.recyclerView.setAdapter(mAdapter);
      binding.recyclerView.setLayoutManager(slm);
      binding.recyclerView.addItemDecoration(
            new GridWithHeaderItemOffsetDecoration(this, R.dimen.good_margin));

      // Returning true marks the click as handled; both search results and suggested goods open
      // the same product flow.
      mAdapter.addListener((FlexibleAdapter.OnItemClickListener) (view, position) -> {
         if (mAdapter.getItem(position) instanceof GoodFlexibleItem) {
            goToGood(((GoodFlexibleItem) mAdapter.getItem(position)).getGood());
            return true;
         } else if (mAdapter.getItem(position) instanceof GoodSearchMoreItem) {
            goToGood(((GoodSearchMoreItem) mAdapter.getItem(position)).getGood());
            return true;
         }

         return false;
      });

      binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Hides the keyboard as soon as the user starts dragging the list.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
               SystemUtils.closeKeyboard(SearchActivity.this, recyclerView.getWindowToken());
         }
      });
   }

   @Override
   protected void initViewBinding() {
      binding = ActivityJlSearchBinding.inflate(getLayoutInflater());
      setContentView(binding.getRoot());
   }

   private void goToGood(Good good) {
      // Ignores taps while a product or suggestions request is pending, so double taps do not open
      // two pages.
      if (preparing) return;

      preparing = true;

      ASApi.getApi(this).getGood(good.getBrandId(), good.getId()).subscribe(good1 -> {
         // A status of 0 is treated as unavailable, and the brand is never fetched.
         if (good1.getStatus() == 0) {
            preparing = false;
            showCustomToast(R.string.product_not_available);
            return;
         }

         ASApi.getApi(SearchActivity.this).getBrand(good.getBrandId()).subscribe(brand -> {
            preparing = false;

            Intent detail = new Intent(SearchActivity.this, ProductActivity.class);
            // Passes the brand and the good to the product page as JSON strings.
            detail.putExtra("extra_brand", new Gson().toJson(brand));
            detail.putExtra("extra_good", new Gson().toJson(good1));
            startActivity(detail);
         }, throwable -> {
            preparing = false;
            throwable.printStackTrace();
         });
      }, throwable -> {
         preparing = false;
         // A 404 shows the same unavailable toast, while other HTTP errors are silent.
         if (throwable instanceof HttpException) {
            if (((HttpException) throwable).code() == 404) {
               showCustomToast(R.string.product_not_available);
            }
         } else {
            throwable.printStackTrace();
         }
      });
   }

   @Override
   public void noMoreLoad(int newItemsSize) {
      // Runs when loading stops; the empty placeholder is shown only if the search returned no
      // goods at all.
      if (mAdapter.getMainItemCount() == 0) {
         mAdapter.removeScrollableHeader(historyHeader);
         mAdapter.removeScrollableHeader(sortHeader);
         mAdapter.removeScrollableHeader(invisibleHeader);

         mAdapter.addItem(new GoodSearchEmpty());
         // Adds suggested goods under the empty placeholder.
         updateMore();
      }
   }

   @Override
   public void onLoadMore(int lastPosition, int currentPage) {
      // Requests the page after currentPage, so a currentPage of 0 asks for page 1.
      filters.put("page", String.valueOf(currentPage + 1));
      filters.put("page_size", "10");

      // Cancels any unfinished request so a stale page cannot be appended after a new search has
      // cleared the list.
      if (disposable != null && !disposable.isDisposed()) disposable.dispose();

      disposable = ASApi.getApi(this).searchGoods(filters).subscribe(pagenize -> {
         initState = false;

         // Splits the list width, less three 15 dp gaps, into two columns; at 1080 px and 45 px
         // per gap, (1080 - 135) / 2 gives 472.
         int width = (binding.recyclerView.getMeasuredWidth() - ViewUtils.dp2px(SearchActivity.this, 15f) * 3)
               / 2;
         // Keeps a 165:300 card ratio with integer division, so a width of 472 gives a height of
         // 858.
         int height = width * 300 / 165;
         ArrayList<AbstractFlexibleItem> items = new ArrayList<>();
         for (Good good : pagenize.getData()) {
            items.add(new GoodFlexibleItem(good, 0, width, height));
         }

         // 删除更多，添加排序头
         if (items.size() > 0) {
            // Suggestions are removed by layout type, both the suggestion header and its goods.
            mAdapter.removeItemsOfType(R.layout.item_good_3, R.layout.item_header_search_more);
            // Jumps to the top after the history header goes, so the first results are in view.
            if (mAdapter.contains(historyHeader)) {
               mAdapter.removeScrollableHeader(historyHeader);
               binding.recyclerView.scrollToPosition(0);
            }

            // The sort header is added only once per search, together with the invisible header,
            // and those two rows are what the sort handler keeps.
            if (!mAdapter.contains(sortHeader)) {
               mAdapter.addScrollableHeader(sortHeader);
               mAdapter.addScrollableHeader(invisibleHeader);
            }
         }

         // Appends the new goods and ends the progress row; an empty list is passed on as well, so
         // the adapter can finish loading.
         mAdapter.onLoadMoreComplete(items);
         // Loading stops once the adapter holds the server's total count of goods.
         mAdapter.setEndlessTargetCount(pagenize.getMeta().getTotal());

         // Rebinds the first row so the top header shows the current state.
         mAdapter.notifyItemChanged(0);
      }, throwable -> mAdapter.onLoadMoreComplete(null));
      mCompositeDisposable.add(disposable);
   }

   /**
    * Loads suggested goods and puts them at the end of the list under a suggestion header that is
    * created on first use.
    */
   private void updateMore() {
      if (preparing) return;
      preparing = true;

      if (moreHeader == null) moreHeader = new GoodSearchMore();

      ASApi.getApi(this).searchGoodsMore().subscribe(goods -> {
         preparing = false;

         // Old suggestions and footers are removed first, so repeated calls do not stack
         // suggestion blocks.
         mAdapter.removeItemsOfType(R.layout.item_good_3, R.layout.item_header_search_more);
         mAdapter.removeAllScrollableFooters();

         mAdapter.addItem(moreHeader);

         int width = (binding.recyclerView.getMeasuredWidth() - ViewUtils.dp2px(SearchActivity.this, 15f) * 3)
               / 2;
         int height = width * 300 / 165;
         ArrayList<AbstractFlexibleItem> items = new ArrayList<>();
         for (Good good : goods) {
            items.add(
                  new GoodSearchMoreItem(moreHeader, good, 0,
                        width, height));
         }
         // Inserts at the current item count so the suggestions follow everything already shown,
         // including the empty placeholder.
         mAdapter.addItems(mAdapter.getItemCount(), items);
      }, throwable -> {
         throwable.printStackTrace();

         preparing = false;
      });
   }

   private void resetSearchState() {
      initState = true;
      binding.searchView.setText("");
      filters.put("order_by", "");
      filters.put("order_rule", "desc");
      sortOption = null;

      // Removing the progress item stops endless loading until the next search turns it on again.
      mAdapter.setEndlessProgressItem(null);
      mAdapter.removeAllScrollableHeaders();
      mAdapter.removeAllScrollableFooters();
      mAdapter.removeRange(0, mAdapter.getItemCount());

      // Only a non-empty history brings back the history header.
      if (mAdapter.getHistory().length > 0) mAdapter.addScrollableHeader(historyHeader);
      updateMore();
   }

   /**
    * On the initial screen, which shows the history header, only the suggestions are reloaded;
    * otherwise the current search restarts from page 1 with the current filters.
    */
   private void refresh() {
      if (mAdapter.contains(historyHeader)) {
         updateMore();
      } else {
         mAdapter.removeAllScrollableHeaders();
         mAdapter.removeAllScrollableFooters();
         mAdapter.removeRange(0, mAdapter.getItemCount());
         mAdapter.setEndlessTargetCount(0)
               .setEndlessScrollThreshold(1)
               .setEndlessProgressItem(loadMoreItem)
               .setLoadingMoreAtStartUp(true);
      }
   }
}
