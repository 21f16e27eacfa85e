/*
 * Shows a paged, endlessly scrolling list of magazine articles with a category filter row, an
 * optional banner header and pull-to-refresh. onCreate wires a FlexibleAdapter whose
 * endless-scroll callbacks, onLoadMore and noMoreLoad, fetch pages using the shared filters map. A
 * category tap or a refresh clears the article rows and re-arms endless loading, so pages are
 * requested again with the current filters. Taps on list rows and banner entries both go through
 * showArticle, which fetches the article, opens ArticleActivity and ignores repeated taps for a
 * short while.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.adapter.ArticleCategoryHeader;
import com.mivilia.e_tech.aftersales.adapter.ArticleFlexibleItem;
import com.mivilia.e_tech.aftersales.adapter.ArticlesHeader;
import com.mivilia.e_tech.aftersales.adapter.ListNoMore;
import com.mivilia.e_tech.aftersales.adapter.LoadMoreItem;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.domain.Category;
import com.mivilia.e_tech.aftersales.domain.JLBanner;
import com.mivilia.e_tech.aftersales.domain.Pagenize;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.databinding.ActivityJlArticlesBinding;
import com.mivilia.e_tech.utils.ViewUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.HttpException;

public class ArticleListActivity extends FancyJLBaseActivity implements FlexibleAdapter.EndlessScrollListener {
    private static final String TAG = "ArticleList";
    private ActivityJlArticlesBinding binding;
    private ArticlesHeader articlesHeader;
    private LoadMoreItem loadMoreItem;
    private SmoothScrollLinearLayoutManager llm;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    /**
     * Subscription of the page request in flight; onLoadMore disposes it before starting another,
     * so an older page response cannot land in the adapter after a newer request.
     */
    private Disposable disposable;
    /**
     * Query parameters for getMagazines: page_size stays "10", page is rewritten on every load,
     * and tag_ids is present only while a category other than "all" is selected.
     */
    private Map<String, String> filters;
    private ArticleCategoryHeader categoryHeader;
    private ListNoMore noMoreFooter;
    /**
     * True while showArticle's request is pending, and for one second after it succeeds; taps made
     * meanwhile are ignored.
     */
    private boolean articleOpening;
    /**
     * One-shot timer that clears articleOpening; it is cancelled and replaced on each successful
     * article fetch.
     */
    private Timer timer;

    @Override
    protected void initViewBinding() {
        binding = ActivityJlArticlesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.magazine);

        FlexibleAdapter.enableLogs(Log.DEBUG);
        llm = new SmoothScrollLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);
        // Progress row shown at the end of the list while a page loads; onLoadMore also uses its
        // height to adjust the scroll once every row has loaded.
        loadMoreItem = new LoadMoreItem(ViewUtils.dp2px(this, 15), null);
        mAdapter = new FlexibleAdapter<>(new ArrayList<>(), this);
        mAdapter.setEndlessScrollListener(this, loadMoreItem);
        // Matches the page_size of "10" that is put into filters.
        mAdapter.setEndlessPageSize(10);
        mAdapter.setStickyHeaders(true, headerContainer);
        mAdapter.setDisplayHeadersAtStartUp(true);

        categoryHeader = new ArticleCategoryHeader(new ArticleCategoryHeader.Listener() {
            @Override
            public void onClick(long id) {
                // "all" clears the tag filter
                if (id == R.id.categories_ll) {
                    filters.remove("tag_ids");
                } else {
                    filters.put("tag_ids", String.valueOf(id));
                }
                // Ends any pending load before rows are cleared, then removes the footers,
                // including the no-more footer, so the range below covers only article rows.
                mAdapter.onLoadMoreComplete(null);
                mAdapter.removeAllScrollableFooters();
                if (mAdapter.getMainItemCount() > 0) {
                    // Removes every article row, starting right after the scrollable headers (the
                    // category header, and the banner if one was added); the guard skips this when
                    // nothing has loaded yet.
                    mAdapter.removeRange(mAdapter.getScrollableHeaders().size(), mAdapter.getMainItemCount());
                }

                // Resets the known total to 0, restores the progress item and turns on loading at
                // start-up, so the first page for the new filter is requested again.
                mAdapter.setEndlessTargetCount(0).setEndlessScrollThreshold(2)
                        .setEndlessProgressItem(loadMoreItem)
                        .setLoadingMoreAtStartUp(true);
            }
        });
        // Shows the cached categories at once; the network result below replaces them.
        categoryHeader.setCategories(mPrefs.getArticleCategories());
        mAdapter.addScrollableHeader(categoryHeader);

        // Only article rows open an article; taps on headers and footers return false and are left
        // unhandled.
        mAdapter.addListener((FlexibleAdapter.OnItemClickListener) (view, position) -> {
            if (mAdapter.getItem(position) instanceof ArticleFlexibleItem) {
                showArticle(((ArticleFlexibleItem) mAdapter.getItem(position)).getArticle().getId());
                return true;
            }
            return false;
        });
        mRecyclerView.setAdapter(mAdapter);


        ASApi.getApi(this).getArticlesBanner().subscribe(new Consumer<JLBanner>() {
            @Override
            public void accept(JLBanner banner) throws Exception {
                // A banner with entries becomes another scrollable header; with none, the fancy
                // toolbar mode is turned off instead.
                if (banner.getData().length > 0) {
                    articlesHeader = new ArticlesHeader(screenWidth, article -> {
                        // Banner entries that redirect to anything other than an article do
                        // nothing when tapped.
                        if ("article".equalsIgnoreCase(article.getRedirectEntity())) {
                            showArticle(article.getRedirectId());
                        }
                    });
                    mAdapter.addScrollableHeader(articlesHeader);
                    articlesHeader.setBanner(banner);
                } else {
                    setFancyEnabled(false);
                    // Posted so the toolbar has been measured first; the list is then padded by
                    // that height, so its first row is not hidden under the toolbar.
                    getToolbar().post(() -> {
                        titleHeight = getToolbar().getMeasuredHeight();
                        mRecyclerView.setPadding(0, titleHeight, 0, 0);
                    });
                }
            }
        }, Throwable::printStackTrace);

        // This subscription is tracked in mCompositeDisposable, the same as each page request.
        ASApi.getApi(this).getArticleCategories().doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable1) throws Exception {
                mCompositeDisposable.add(disposable1);
            }
        }).subscribe(new Consumer<Category[]>() {
            @Override
            public void accept(Category[] categorys) throws Exception {
                // Cached in prefs, so the next launch can show the categories before this request
                // returns.
                mPrefs.setArticleCategories(categorys);
                categoryHeader.setCategories(categorys);
                // Redraws the category header row, wherever the banner put it, so the new
                // categories show.
                mAdapter.notifyItemChanged(mAdapter.getGlobalPositionOf(categoryHeader));
            }
        }, Throwable::printStackTrace);

        filters = new HashMap<>();
        filters.put("page_size", "10");

        // Pull-to-refresh reloads with the current filters; the spinner is stopped by onLoadMore's
        // success or error handler.
        binding.swiperefresh.setOnRefreshListener(() -> refresh());
    }

    /**
     * Fetches the article by id before opening it. The articleOpening flag drops taps until the
     * fetch fails, or until one second after it succeeds.
     */
    private void showArticle(long id) {
        if (articleOpening) {
            return;
        }
        articleOpening = true;
        ASApi.getApi(this).getArticle(id).subscribe(article -> {
            if (timer != null) {
                timer.cancel();
            }
            // allow opening another article after one second
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    articleOpening = false;
                }
            }, 1000);
            // An article with status 0 is not opened; a toast is shown instead.
            if (article.getStatus() == 0) {
                showCustomToast(R.string.content_not_available);
            } else {
                // The article is handed to ArticleActivity through Application, not through the
                // intent.
                Application.setTransactionArticle(article);
                startActivity(new Intent(this, ArticleActivity.class));
            }
        }, e -> {
            // On failure the guard is lifted at once so the user can tap again; only a 404 shows a
            // toast, other HTTP codes pass silently and non-HTTP errors are printed.
            articleOpening = false;
            if (e instanceof HttpException) {
                if (((HttpException) e).code() == 404) {
                    showCustomToast(R.string.content_not_available);
                }
            } else {
                e.printStackTrace();
            }
        });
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
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Shifts the adapter's page counter by one: currentPage 0 requests page "1", and
        // currentPage 2 requests page "3".
        filters.put("page", String.valueOf(currentPage + 1));
        disposable = ASApi.getApi(this).getMagazines(filters)
                .doOnSubscribe(disposable1 -> mCompositeDisposable.add(disposable1))
                .subscribe(new Consumer<Pagenize<Article>>() {
                    @Override
                    public void accept(Pagenize<Article> pagenize) throws Exception {
                        binding.swiperefresh.setRefreshing(false);
                        List<AbstractFlexibleItem> newAddItem = new ArrayList<>();
                        for (Article article : pagenize.getData()) {
                            newAddItem.add(new ArticleFlexibleItem(article));
                        }
                        mAdapter.onLoadMoreComplete(newAddItem);
                        // The server's total becomes the adapter's target. Once the row count
                        // equals it, for example 23 rows of 23, the list is scrolled by the
                        // progress row's height.
                        mAdapter.setEndlessTargetCount(pagenize.getMeta().getTotal());
                        if (mAdapter.getMainItemCount() == mAdapter.getEndlessTargetCount()) {
                            adjustScrollY(loadMoreItem.getItemHeight());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        binding.swiperefresh.setRefreshing(false);
                        // Completing with null ends the loading state without adding any rows.
                        mAdapter.onLoadMoreComplete(null);
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Performs the same reset as a category tap but keeps the filters as they are, and removes the
     * range without first checking for an empty list.
     */
    private void refresh() {
        mAdapter.onLoadMoreComplete(null);
        mAdapter.removeAllScrollableFooters();
        mAdapter.removeRange(mAdapter.getScrollableHeaders().size(), mAdapter.getMainItemCount());
        mAdapter.setEndlessTargetCount(0).setEndlessScrollThreshold(2)
                .setEndlessProgressItem(loadMoreItem)
                .setLoadingMoreAtStartUp(true);
    }


}
