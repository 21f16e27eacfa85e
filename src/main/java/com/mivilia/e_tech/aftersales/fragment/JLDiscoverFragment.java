/*
 * Shows a vertical feed of home entities with an advertisement slider at the top. Taps on ads,
 * articles, goods and brands become ASApi requests, and each result opens the matching activity.
 * Pages load through getData: the first at setup, and later ones when a scroll-state change finds
 * the list within two items of its end, unless loading or reachTheEnd is set. The slider at
 * position 0 auto-scrolls while the fragment is resumed and visible, and on scroll idle. The
 * articleOpening and preparing flags drop repeat taps while a request runs.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.activity.AfterSaleActivity;
import com.mivilia.e_tech.aftersales.activity.ArticleActivity;
import com.mivilia.e_tech.aftersales.activity.BrandGoodsActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.adapter.HomeEntitiesAdapter;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.widget.MediaSliderView;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.databinding.FragmentJlDiscoverBinding;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.HttpException;

public class JLDiscoverFragment extends Fragment {

    private FragmentJlDiscoverBinding binding;
    /**
     * The last page that returned data; the next load asks for page + 1.
     */
    private int page = 1;
    private HomeEntitiesAdapter adapter;
    private LinearLayoutManager llm;
    /**
     * True from subscription until the entities request completes or fails, so scrolling cannot
     * start a second load.
     */
    private boolean loading;
    /**
     * Set once a page returns fewer than 10 entities; after that, scrolling never loads more.
     */
    private boolean reachTheEnd;
    /**
     * The last visibility hint, used by onResume; it stays false if the hint is never set, and the
     * slider is then not started on resume.
     */
    private boolean fragmentVisible;
    /**
     * Shared by showBrand and onClickGood, so a goods tap is dropped while a brand request runs,
     * and the reverse.
     */
    private boolean preparing;
    /**
     * Holds the one-second task that clears articleOpening after an article loads; each success
     * cancels the previous timer before scheduling a new one.
     */
    private Timer timer;
    private boolean articleOpening;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentJlDiscoverBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup waits until here so that the binding views exist.
        setUpUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkMediaSlider(fragmentVisible);
    }

    @Override
    public void onPause() {
        // The slider is stopped before super.onPause.
        checkMediaSlider(false);
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fragmentVisible = isVisibleToUser;
        checkMediaSlider(isVisibleToUser);
        if (isVisibleToUser) {
            if (adapter != null) {
                // Rebinds every row when the fragment becomes visible.
                adapter.notifyDataSetChanged();
            }
        } else if (getFragmentManager() != null) {
            // When the fragment is hidden, this pops the top back stack entry of the manager
            // holding it, immediately. A pager hides it before it is added, with no manager yet.
            getFragmentManager().popBackStackImmediate();
        }
    }

    private void checkMediaSlider(boolean start) {
        // Acts only when ads are present, the top row is visible and the first laid-out child is
        // the slider. Otherwise it does nothing, including before setUpUI creates adapter and llm.
        if (adapter != null && llm != null && adapter.hasAdvertisements() && llm.findFirstVisibleItemPosition() == 0) {
            View child = llm.getChildAt(0);
            if (child instanceof MediaSliderView) {
                if (start) {
                    ((MediaSliderView) child).startAutoScroll();
                } else {
                    ((MediaSliderView) child).stopAutoScroll();
                }
            }
        }
    }

    private void setUpUI() {
        adapter = new HomeEntitiesAdapter();
        llm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(llm);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On idle, the slider starts when position 0 is the first visible row and stops
                // once the list has scrolled past it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (llm.findFirstVisibleItemPosition() == 0) {
                        View child = llm.getChildAt(0);
                        if (child instanceof MediaSliderView) {
                            ((MediaSliderView) child).startAutoScroll();
                        }
                    } else if (llm.findFirstVisibleItemPosition() >= 1) {
                        View child = llm.getChildAt(0);
                        if (child instanceof MediaSliderView) {
                            ((MediaSliderView) child).stopAutoScroll();
                        }
                    }
                }
                // Runs on every scroll-state change. For example, with 20 items and the last
                // visible position at 18, 20 − 18 = 2, so the next page is requested.
                if (adapter.getItemCount() - llm.findLastVisibleItemPosition() <= 2
                        && !loading && !reachTheEnd) {
                    getData(page + 1);
                }
            }
        });
        // Each ad tap logs an "ad" analytics event with its id, then dispatches on the redirect
        // entity, ignoring case. An ad with none of the three entities opens its external website,
        // if it has one.
        adapter.setAdvertisementsListener(data -> {
            HashMap<String, String> map1 = new HashMap<>();
            map1.put("ad_id", String.valueOf(data.getId()));
            MobclickAgent.onEvent(getContext(), "ad", map1);
            String website = data.getExternalWebsite();
            if ("brand".equalsIgnoreCase(data.getRedirectEntity())) {
                showBrand(data.getBrandId(), false);
            } else if ("article".equalsIgnoreCase(data.getRedirectEntity())) {
                if (articleOpening) {
                    return;
                }
                // Set before the request, so taps on any article or article ad are dropped until
                // it succeeds plus one second, or until it fails.
                articleOpening = true;
                ASApi.getApi(getContext()).getArticle(data.getRedirectId())
                        .subscribe(article -> {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            // The TimerTask runs on the Timer's own thread and only clears the
                            // flag.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    articleOpening = false;
                                }
                            }, 1000);
                            // A status of 0 shows a toast instead of opening the article; other
                            // articles are handed to ArticleActivity through Application, not
                            // through the intent.
                            if (article.getStatus() == 0) {
                                ((BaseActivity) getActivity()).showCustomToast(R.string.content_not_available);
                            } else {
                                Application.setTransactionArticle(article);
                                startActivity(new Intent(getContext(), ArticleActivity.class));
                            }
                        }, e -> {
                            articleOpening = false;
                            // A 404 shows the toast, other HTTP codes are silent, and any other
                            // error is printed.
                            if (e instanceof HttpException) {
                                if (((HttpException) e).code() == 404) {
                                    ((BaseActivity) getActivity()).showCustomToast(R.string.content_not_available);
                                }
                            } else {
                                e.printStackTrace();
                            }
                        });
            } else if ("good".equalsIgnoreCase(data.getRedirectEntity())) {
                // A goods ad opens the brand's goods list from its brand id, not a single product.
                showBrand(data.getBrandId(), true);
            } else if (!TextUtils.isEmpty(website)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (website.startsWith("http")) {
                    intent.setData(Uri.parse(website));
                } else {
                    intent.setData(Uri.parse("http://" + website));
                }
                startActivity(intent);
            }
        });
        // Ads are fetched once per setup and applied only when the response holds a non-empty
        // array.
        ASApi.getApi(getContext()).getAdvertisements()
                .subscribe(advertisements -> {
                    if (advertisements != null && advertisements.getData() != null
                            && advertisements.getData().length > 0) {
                        adapter.setAdvertisements(advertisements);
                    }
                }, Throwable::printStackTrace);
        adapter.setListener(new HomeEntitiesAdapter.Listener() {
            @Override
            public void onClickArticle(long id) {
                if (articleOpening) {
                    return;
                }
                articleOpening = true;
                ASApi.getApi(getContext()).getArticle(id)
                        .subscribe(article -> {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    articleOpening = false;
                                }
                            }, 1000);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("article_id", String.valueOf(article.getId()));
                            // Logs an "article_other" event with the loaded article's id. Unlike
                            // the ad path, this path has no status check before opening.
                            MobclickAgent.onEvent(getContext(), "article_other", map);
                            Application.setTransactionArticle(article);
                            Intent intent = new Intent(getActivity(), ArticleActivity.class);
                            startActivity(intent);
                        }, e -> {
                            articleOpening = false;
                            e.printStackTrace();
                        });
            }

            @Override
            public void onClickGood(long brandId, long goodId) {
                if (preparing) {
                    return;
                }
                // The flag stays true across both requests: the good request, then the brand
                // request, which starts only when the good's status is not 0.
                preparing = true;
                ASApi.getApi(getContext()).getGood(brandId, goodId)
                        .subscribe(good -> {
                            if (good.getStatus() == 0) {
                                preparing = false;
                                ((BaseActivity) getActivity()).showCustomToast(R.string.product_not_available);
                            } else {
                                ASApi.getApi(getContext()).getBrand(brandId)
                                        .subscribe(brand -> {
                                            preparing = false;
                                            Intent intent = new Intent(getContext(), ProductActivity.class);
                                            // The brand and the good are passed as JSON strings
                                            // made by Gson.
                                            intent.putExtra("extra_brand", new Gson().toJson(brand));
                                            intent.putExtra("extra_good", new Gson().toJson(good));
                                            startActivity(intent);
                                        }, e -> {
                                            preparing = false;
                                            e.printStackTrace();
                                        });
                            }
                        }, e -> {
                            preparing = false;
                            if (e instanceof HttpException) {
                                if (((HttpException) e).code() == 404) {
                                    ((BaseActivity) getActivity()).showCustomToast(R.string.product_not_available);
                                }
                            } else {
                                e.printStackTrace();
                            }
                        });
            }

            @Override
            public void onClickMore(long brandId) {
                // More opens the brand's goods list, while a brand tap opens the after-sales page.
                showBrand(brandId, true);
            }

            @Override
            public void onClickBrand(long brandId) {
                showBrand(brandId, false);
            }
        });
        getData(page);
    }

    /**
     * The parameter shadows the page field, which is updated only from inside the callback.
     */
    private void getData(int page) {
        ASApi.getApi(getContext()).getEntities(page)
                .doOnComplete(() -> loading = false)
                .doOnError(e -> loading = false)
                .doOnSubscribe(disposable -> loading = true)
                .subscribe(data -> {
                    if (data.getData().length < 10) {
                        reachTheEnd = true;
                    }
                    // An empty response leaves the page field unchanged, so an empty page is not
                    // counted as loaded.
                    if (data.getData().length > 0) {
                        this.page = page;
                    }
                    // The second argument is true only for page 1.
                    adapter.setEntities(data.getData(), page == 1);
                    // The empty view appears only when the first page is empty; any later response
                    // hides it.
                    if (page == 1 && data.getData().length == 0) {
                        binding.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        binding.emptyView.setVisibility(View.GONE);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Fetches the brand and sends its JSON to BrandGoodsActivity, with the brand name as the
     * title, when gotoGoods is true, or to AfterSaleActivity otherwise. Calls made while preparing
     * is set are dropped.
     */
    private void showBrand(long brandId, boolean gotoGoods) {
        if (preparing) {
            return;
        }
        preparing = true;
        ASApi.getApi(getContext()).getBrand(brandId)
                .subscribe(brand -> {
                    preparing = false;
                    if (gotoGoods) {
                        Intent intent = new Intent(getContext(), BrandGoodsActivity.class);
                        intent.putExtra("extra_brand", new Gson().toJson(brand));
                        intent.putExtra("extra_title", brand.getName());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), AfterSaleActivity.class);
                        intent.putExtra("extra_brand", new Gson().toJson(brand));
                        startActivity(intent);
                    }
                }, e -> {
                    preparing = false;
                    e.printStackTrace();
                });
    }
}
