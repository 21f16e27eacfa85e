/*
 * Shows a paged, endlessly scrolling list of videos under a category filter header and, when the
 * server returns one, a banner header, and opens a video, article or product screen on tap.
 * onCreate builds a FlexibleAdapter whose endless-scroll callback onLoadMore fetches pages from
 * getVideos using the shared filters map (page_size, page and an optional tag_ids). Picking a
 * category or pulling to refresh empties the list and re-arms loading at start-up, so onLoadMore
 * fetches again from the beginning. The banner and category requests run side by side with the
 * list. The articleOpening flag with its timer, and the preparing flag, drop repeat taps while a
 * screen is being opened.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.adapter.ArticleCategoryHeader;
import com.mivilia.e_tech.aftersales.adapter.ArticlesHeader;
import com.mivilia.e_tech.aftersales.adapter.ListNoMore;
import com.mivilia.e_tech.aftersales.adapter.LoadMoreItem;
import com.mivilia.e_tech.aftersales.adapter.VideoFlexibleItem;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Video;
import com.mivilia.e_tech.aftersales.widget.MediaSliderView;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.databinding.ActivityJlArticlesBinding;
import com.umeng.analytics.MobclickAgent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.HttpException;

public class VideoListActivity extends FancyJLBaseActivity implements FlexibleAdapter.EndlessScrollListener {
    private static final String TAG = "VideoList";
    /**
     * Stays null until a banner with at least one entry arrives; checkMediaSlider does nothing
     * while it is null.
     */
    private ArticlesHeader articlesHeader;
    private ArticleCategoryHeader categoryHeader;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private ActivityJlArticlesBinding binding;
    private SmoothScrollLinearLayoutManager llm;
    private Map<String,String> filters;
    private LoadMoreItem loadMoreItem;
    /**
     * The page request in flight, disposed before the next one starts so a stale page cannot land
     * after a reset.
     */
    private Disposable disposable;
    /**
     * Clears articleOpening after a delay; replaced on each open so only the latest delay counts.
     */
    private Timer timer;
    /**
     * True while a video or article is being opened; showVideo and showArticle return at once
     * while it is set.
     */
    private boolean articleOpening;
    /**
     * Created on first need and reused, so the list never holds two copies of the footer.
     */
    private ListNoMore noMoreFooter;
    /**
     * Guards showProduct the same way articleOpening guards videos and articles, but is cleared
     * only when its requests end.
     */
    private boolean preparing;

    @Override
    protected void initViewBinding() {
        binding = ActivityJlArticlesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.video_list);
        FlexibleAdapter.enableLogs(Log.DEBUG);

        llm = new SmoothScrollLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);
        // Progress row shown at the list end while a page loads; its height is reused in
        // onLoadMore once the last page has arrived.
        loadMoreItem = new LoadMoreItem(0, null);
        mAdapter = new FlexibleAdapter<>(new ArrayList<>(), this);
        mAdapter.setEndlessScrollListener(this, loadMoreItem);
        // Kept equal to the page_size filter below, so the adapter and the server agree on ten
        // items per page.
        mAdapter.setEndlessPageSize(10);

        mAdapter.setStickyHeaders(true, headerContainer);
        mAdapter.setDisplayHeadersAtStartUp(true);

        // A tap on R.id.categories_ll drops the tag filter and shows all videos; any other id is
        // sent as the tag id.
        categoryHeader = new ArticleCategoryHeader(id -> {
            if (id == R.id.categories_ll) {
                filters.remove("tag_ids");
            } else {
                filters.put("tag_ids", String.valueOf(id));
            }

            // Ends any load in progress before the items are cleared, so the adapter is not left
            // waiting for a page that no longer fits the list.
            mAdapter.onLoadMoreComplete(null);
            mAdapter.removeAllScrollableFooters();
            // removeRange starts just after the scrollable headers and takes the main item count
            // as its length, so the headers stay and only list rows go; the check skips the call
            // on an empty list.
            if (mAdapter.getMainItemCount() > 0) {
                mAdapter.removeRange(mAdapter.getScrollableHeaders().size(), mAdapter.getMainItemCount());
            }

            // A target of 0 with loading at start-up re-armed makes the adapter call onLoadMore
            // again for the new filter.
            mAdapter.setEndlessTargetCount(0)
                    .setEndlessScrollThreshold(2)
                    .setEndlessProgressItem(loadMoreItem)
                    .setLoadingMoreAtStartUp(true);
            resetScrollY();
        });

        // Draws the categories cached from the last successful fetch, so the header is filled
        // before the network answers.
        categoryHeader.setCategories(mPrefs.getVideoCategories());

        mAdapter.addScrollableHeader(categoryHeader);

        mAdapter.addListener((FlexibleAdapter.OnItemClickListener) (view, position) -> {
            // Only video rows react to a click; headers and footers report the click as unhandled.
            if (mAdapter.getItem(position) instanceof VideoFlexibleItem) {
                showVideo(((VideoFlexibleItem)mAdapter.getItem(position)).getVideo());
                return true;
            }

            return false;
        });

        mRecyclerView.setAdapter(mAdapter);

        // Each subscription is put into mCompositeDisposable as it starts, the same pattern every
        // request here follows.
        ASApi.getApi(this)
                .getVideosBanner()
                .doOnSubscribe(disposable1 -> mCompositeDisposable.add(disposable1))
                .subscribe(banner -> {
                    if (banner.getData().length > 0) {
                        // Banner taps are routed by redirect entity, compared without case:
                        // article, good and video each open their screen, and any other value does
                        // nothing.
                        articlesHeader = new ArticlesHeader(screenWidth, data -> {
                            if ("article".equalsIgnoreCase(data.getRedirectEntity())) {
                                showArticle(data.getRedirectId());
                            } else if ("good".equalsIgnoreCase(data.getRedirectEntity())) {
                                showProduct(data.getBrandId(), data.getRedirectId());
                            } else if ("video".equalsIgnoreCase(data.getRedirectEntity())) {
                                showVideo(data.getRedirectId());
                            }
                        });
                        mAdapter.addScrollableHeader(articlesHeader);
                        articlesHeader.setBanner(banner);

                        // The header's view cannot be found until it is laid out, so the slider
                        // start is tried shortly afterwards; if the view is still missing
                        // checkMediaSlider simply does nothing.
                        mRecyclerView.postDelayed(() -> checkMediaSlider(true), 100);
                    } else {
                        // With no banner there is no header to scroll under the toolbar, so the
                        // fancy effect is turned off and the list is padded down by the toolbar's
                        // height.
                        setFancyEnabled(false);
                        // Posted so the toolbar has been measured; before that its measured height
                        // would be 0.
                        getToolbar().post(() -> {
                            titleHeight = getToolbar().getMeasuredHeight();
                            mRecyclerView.setPadding(0, titleHeight, 0, 0);
                        });
                    }
                }, Throwable::printStackTrace);

        ASApi.getApi(this)
                .getVideosCategory()
                .doOnSubscribe(disposable1 -> mCompositeDisposable.add(disposable1))
                .subscribe(category -> {
                    // Cached so the next launch can draw these categories at once.
                    mPrefs.setVideoCategories(category);

                    categoryHeader.setCategories(category);
                    // Refreshes the category header, wherever the banner put it, so the newly set
                    // categories are drawn.
                    mAdapter.notifyItemChanged(mAdapter.getGlobalPositionOf(categoryHeader));
                }, Throwable::printStackTrace);

        // Both the category callback and onLoadMore write into this map, so it must exist before
        // either of them fires.
        filters = new HashMap<>();
        filters.put("page_size", "10");

        binding.swiperefresh.setOnRefreshListener(this::refresh);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Banner auto-scroll runs only while the activity is in the foreground and is stopped
        // again in onPause.
        checkMediaSlider(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        checkMediaSlider(false);
    }

    /**
     * Starts or stops the banner slider. Only applies when the banner header is laid out and its
     * view holds a MediaSliderView with id images.
     */
    private void checkMediaSlider(boolean needResume) {
        if (mAdapter != null && llm != null && articlesHeader != null) {
            // findViewByPosition returns null when the banner row is not on screen, in which case
            // nothing is started or stopped.
            final View bannerView = llm.findViewByPosition(mAdapter.getGlobalPositionOf(articlesHeader));
            final View imagesView = bannerView != null ? bannerView.findViewById(R.id.images) : null;
            if (imagesView != null && imagesView instanceof MediaSliderView) {
                if (needResume) {
                    ((MediaSliderView)imagesView).startAutoScroll();
                } else {
                    ((MediaSliderView)imagesView).stopAutoScroll();
                }
            }
        }
    }

    /**
     * Opens the player at once with a video already in hand, so no request is needed and taps are
     * locked for only 500 ms.
     */
    private void showVideo(Video video) {
        if (articleOpening) return;

        // Cancelling the old timer discards its pending task, so an earlier delay cannot clear the
        // flag ahead of this one.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                articleOpening = false;
            }
        }, 500);
        articleOpening = true;

        HashMap<String,String> analyticsData = new HashMap<>();
        analyticsData.put("video_id", String.valueOf(video.getId()));
        MobclickAgent.onEvent(this, "Video_Clicks", analyticsData);

        Intent intent = new Intent(this, ViewVideoActivity.class);
        // The player reads this JSON back with Gson into a Video.
        intent.putExtra(ViewVideoActivity.EXTRA_VIDEO, new Gson().toJson(video));
        startActivity(intent);
    }

    /**
     * Fetches the video by id first; the flag is held from the request until 1000 ms after the
     * reply, or cleared at once on an error.
     */
    private void showVideo(long videoId) {
        if (articleOpening) return;
        articleOpening = true;

        ASApi.getApi(this).getVideo(videoId)
                .doOnSubscribe(disposable1 -> mCompositeDisposable.add(disposable1))
                .subscribe(video -> {
                    if (timer != null) timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            articleOpening = false;
                        }
                    }, 1000);

                    // A status of 0 marks the video as not available, so a toast is shown instead
                    // of the player.
                    if (video.getStatus() == 0) {
                        showCustomToast(R.string.content_not_available);
                    } else {
                        HashMap<String,String> analyticsData = new HashMap<>();
                        analyticsData.put("video_id", String.valueOf(video.getId()));
                        MobclickAgent.onEvent(this, "Video_Clicks", analyticsData);

                        Intent intent = new Intent(this, ViewVideoActivity.class);
                        intent.putExtra(ViewVideoActivity.EXTRA_VIDEO, new Gson().toJson(video));
                        startActivity(intent);
                    }
                }, throwable -> {
                    articleOpening = false;
                    // Only a 404 gets a toast; other HTTP errors end silently, and any other
                    // failure is printed.
                    if (throwable instanceof HttpException) {
                        if (((HttpException) throwable).code() == 404) {
                            showCustomToast(R.string.content_not_available);
                        }
                    } else {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Same flow as showVideo(long): the lock stays through the request and for 1000 ms after it,
     * and the article goes to ArticleActivity through Application.setTransactionArticle rather
     * than an intent extra.
     */
    private void showArticle(long articleId) {
        if (articleOpening) return;
        articleOpening = true;

        ASApi.getApi(this)
                .getArticle(articleId)
                .doOnSubscribe(disposable1 -> mCompositeDisposable.add(disposable1))
                .subscribe(article -> {
                    if (timer != null) timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            articleOpening = false;
                        }
                    }, 1000);

                    if (article.getStatus() == 0) {
                        showCustomToast(R.string.content_not_available);
                    } else {
                        Application.setTransactionArticle(article);
                        Intent intent = new Intent(this, ArticleActivity.class);
                        this.startActivity(intent);
                    }
                }, throwable -> {
                    articleOpening = false;

                    if (throwable instanceof HttpException) {
                        if (((HttpException) throwable).code() == 404) {
                            showCustomToast(R.string.content_not_available);
                        }
                    } else {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Two chained requests: the good, then its brand looked up by the good's own brand id rather
     * than the brandId argument. preparing is cleared on every exit: status 0, brand loaded, brand
     * failed or good failed.
     */
    private void showProduct(long brandId, long goodId) {
        if (preparing) return;

        preparing = true;

        ASApi.getApi(this).getGood(brandId, goodId)
                .doOnSubscribe(disposable1 -> mCompositeDisposable.add(disposable1))
                .subscribe(good -> {
                    if (good.getStatus() == 0) {
                        preparing = false;
                        showCustomToast(R.string.product_not_available);
                    } else {
                        ASApi.getApi(this).getBrand(good.getBrandId()).subscribe(brand -> {
                            preparing = false;

                            Intent intent = new Intent(this, ProductActivity.class);
                            // Brand and good both reach ProductActivity as JSON strings.
                            intent.putExtra("extra_brand", new Gson().toJson(brand));
                            intent.putExtra("extra_good", new Gson().toJson(good));
                            startActivity(intent);
                        }, throwable -> {
                            preparing = false;

                            throwable.printStackTrace();
                        });
                    }
                }, throwable -> {
                    preparing = false;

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
        // An empty result gets no footer, so a category with no videos shows only the headers;
        // refresh and category picks remove the footer again.
        if (mAdapter.getMainItemCount() > 0) {
            if (noMoreFooter == null) noMoreFooter = new ListNoMore();
            mAdapter.addScrollableFooter(noMoreFooter);
        }
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        Log.d(TAG, "onLoadMore: " + lastPosition + " " + currentPage);
        if (disposable != null && !disposable.isDisposed()) {
            Log.d(TAG, "onLoadMore: dispose");
            disposable.dispose();
        }

        // The adapter's page index is shifted by one for the server: a currentPage of 0 asks for
        // page 1, and 2 asks for page 3.
        filters.put("page", String.valueOf(currentPage + 1));

        // The lambda parameter hides the field of the same name; the field receives the Disposable
        // that subscribe returns.
        disposable = ASApi.getApi(this).getVideos(filters)
                .doOnSubscribe(disposable -> mCompositeDisposable.add(disposable))
                .subscribe(pagenize -> {
                    // Stops the pull-to-refresh spinner, since a refresh is finished by this first
                    // page request.
                    binding.swiperefresh.setRefreshing(false);

                    List<AbstractFlexibleItem> newItems = new ArrayList<>();
                    for (Video video : pagenize.getData()) {
                        newItems.add(new VideoFlexibleItem(video));
                    }

                    mAdapter.onLoadMoreComplete(newItems);
                    // The server's total bounds the list: with a total of 23 the pages hold 10, 10
                    // and 3 items, and loading stops once 23 rows are present.
                    mAdapter.setEndlessTargetCount(pagenize.getMeta().getTotal());

                    // Once every item has arrived the progress row will not come back, so its
                    // height is passed to adjustScrollY.
                    if (mAdapter.getMainItemCount() == mAdapter.getEndlessTargetCount()) {
                        adjustScrollY(loadMoreItem.getItemHeight());
                    }
                }, throwable -> {
                    binding.swiperefresh.setRefreshing(false);
                    // Completing with null takes down the progress row so the adapter is not left
                    // stuck in a loading state.
                    mAdapter.onLoadMoreComplete(null);
                    throwable.printStackTrace();
                });
    }

    /**
     * Pull-to-refresh. Same reset as a category pick, but it skips the empty-list check.
     */
    private void refresh() {
        mAdapter.onLoadMoreComplete(null);
        mAdapter.removeAllScrollableFooters();
        mAdapter.removeRange(mAdapter.getScrollableHeaders().size(), mAdapter.getMainItemCount());
        // Re-arming loading here triggers onLoadMore, whose reply clears the spinner started by
        // the swipe.
        mAdapter.setEndlessTargetCount(0)
                .setEndlessScrollThreshold(2)
                .setEndlessProgressItem(loadMoreItem)
                .setLoadingMoreAtStartUp(true);
    }
}
