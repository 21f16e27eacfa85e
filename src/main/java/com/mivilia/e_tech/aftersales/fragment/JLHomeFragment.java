/*
 * Builds the home screen: a square banner slider at the top, then horizontal lists of editor
 * picks, collections, magazines, videos and recently browsed goods, plus a grid of up to six
 * categories. setUpUI starts a chain of requests in which each section's doOnTerminate starts the
 * next: advertisements, editor picks, collections, categories, magazines, videos, browse log. A
 * failed section therefore still lets the later ones load. Scrolling fades the host toolbar in
 * over the banner and pauses the banner's auto-scroll once it is off screen. Taps go through
 * showBrand, showProduct, showArticle and showCuration, which fetch details first and use the
 * preparing and articleOpening flags to ignore repeated taps while a request is pending.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.activity.AfterSaleActivity;
import com.mivilia.e_tech.aftersales.activity.ArticleActivity;
import com.mivilia.e_tech.aftersales.activity.ArticleListActivity;
import com.mivilia.e_tech.aftersales.activity.BrandGoodsActivity;
import com.mivilia.e_tech.aftersales.activity.CategoryGoodsActivity;
import com.mivilia.e_tech.aftersales.activity.CurationActivity;
import com.mivilia.e_tech.aftersales.activity.CurationListActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.activity.VideoListActivity;
import com.mivilia.e_tech.aftersales.activity.ViewVideoActivity;
import com.mivilia.e_tech.aftersales.adapter.CurationFlexibleItem;
import com.mivilia.e_tech.aftersales.adapter.GoodFlexibleItem;
import com.mivilia.e_tech.aftersales.adapter.HomeVideoFlexibleItem;
import com.mivilia.e_tech.aftersales.adapter.MagazineFlexibleItem;
import com.mivilia.e_tech.aftersales.adapter.SingleImageGoodAdapter;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.domain.CategoryV2;
import com.mivilia.e_tech.aftersales.domain.Curation;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.domain.Video;
import com.mivilia.e_tech.aftersales.widget.CategoryView;
import com.mivilia.e_tech.aftersales.widget.ItemHorizontalOffsetDecoration;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.app.Prefs;
import com.mivilia.e_tech.databinding.FragmentJlHomeBinding;
import com.mivilia.e_tech.event.CategoriesBrandsEvent;
import com.mivilia.e_tech.event.MenuIconsChange;
import com.mivilia.e_tech.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public class JLHomeFragment extends Fragment implements CurationFlexibleItem.Listener {

    /**
     * Set in onCreateView and read by every later step, so no method here may run before the view
     * is created.
     */
    private FragmentJlHomeBinding binding;

    /**
     * Last alpha applied by the scroll listener, so changeColor runs only when the computed value
     * actually changes.
     */
    private float toolbarAlpha = 0.f;
    /**
     * Both are filled in setUpUI; margin is 15dp in pixels and serves as both the list item
     * spacing and the grid gap.
     */
    private int screenWidth, margin;
    /**
     * Item sizes derived once from the screen width in setUpUI; pickWidth is also reused for the
     * square browse-goods images.
     */
    private int pickWidth, pickHeight;
    private int curationWidth, curationHeight;

    /**
     * Shared busy flag for showBrand, showProduct and showCuration. While it is set, a second tap
     * on any of them returns at once, so only one of these lookups runs at a time.
     */
    private boolean preparing;
    /**
     * Separate busy flag for showArticle, so loading an article is not blocked by a pending brand,
     * product or collection lookup.
     */
    private boolean articleOpening;
    /**
     * Clears articleOpening one second after an article loads. A new load cancels the previous
     * timer first, so only one release is ever pending.
     */
    private Timer timer;
    private Timer curationTimer;

    /**
     * Both stay zero until measured in the post() in onResume. Until then the fade distance in the
     * scroll listener is the full screenWidth.
     */
    private int titleHeight;
    private int statusHeight;

    private long userId;

    /**
     * Records whether auto-scroll was started, so the many start and stop requests from scroll
     * events reach the slider only when the state actually changes.
     */
    private boolean sliderRunning;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentJlHomeBinding.inflate(inflater);
        return binding.getRoot();
    }

    /**
     * setUpUI runs here rather than in onCreateView because it casts getActivity() to BaseActivity
     * to reach the toolbar.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userId = Prefs.get(getContext()).getUserId();
        setUpUI();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes banner auto-scroll. If the banner is scrolled out of view, the next scroll event
        // stops it again.
        checkMediaSlider(true);
        // Posted so that it runs after layout, when the toolbar has a measured height. Each height
        // is stored only while it is still zero, so later resumes keep the first measurement.
        binding.rootScrollView.post(() -> {
            if (titleHeight == 0) {
                titleHeight = getToolbar().getMeasuredHeight();
            }

            if (statusHeight == 0) {
                statusHeight = ViewUtils.getStatusBarHeight(getContext());
            }

            // Re-applies the toolbar alpha, menu icons and status bar font for the current scroll
            // position, because another screen may have changed them while this one was paused.
            adjustColor();

        });

        // The load chain started in setUpUI also ends with setBrowseGoods. On resume the list is
        // refreshed only while logged in, and only once the videos title block is gone or the
        // videos list has an adapter.
        if (Prefs.get(getContext()).isLoggedIn() && (binding.videosTitleBlock.getVisibility() == View.GONE ||
                (binding.rvVideos.getAdapter() != null))) {
            setBrowseGoods();
        }
    }

    @Override
    public void onPause() {
        checkMediaSlider(false);
        super.onPause();
    }

    /**
     * Keeps start and stop calls balanced. The scroll listener calls this on every scroll event,
     * and without the flag the slider would be told to start on each event below the banner edge.
     */
    private void checkMediaSlider(boolean resumed) {
        if (resumed) {
            if (!sliderRunning) {
                binding.mediaSlider.startAutoScroll();
                sliderRunning = true;
            }
        } else {
            if (sliderRunning) {
                binding.mediaSlider.stopAutoScroll();
                sliderRunning = false;
            }
        }
    }

    /**
     * Casts the host to BaseActivity, so the fragment must be attached to a BaseActivity; any
     * other host throws ClassCastException here and in getTitleView.
     */
    private Toolbar getToolbar() {
        return ((BaseActivity) getActivity()).getToolbar();
    }

    private TextView getTitleView() {
        return ((BaseActivity) getActivity()).getTitleView();
    }

    private void setUpUI() {
        screenWidth = ViewUtils.getScreenWidth(getContext());

        margin = ViewUtils.dp2px(getContext(), 15);

        // Takes 4/11 of the width left after three margins. For example, screenWidth 1080 and
        // margin 45 give (1080 - 135) / 11 * 4 = 343, and a height of 343 / 120 * 194 = 554, a
        // 120:194 portrait card.
        pickWidth = (int) ((screenWidth - 3 * margin) / 11.f * 4.f);
        pickHeight = (int) (pickWidth / 120.f * 194.f);

        // Collection cards are four fifths of the screen wide with a 300:375 ratio. For example,
        // 1080 gives 864 wide and 864 / 300 * 375 = 1080 tall.
        curationWidth = (int) (screenWidth / 25.f * 20.f);
        curationHeight = (int) (curationWidth / 300.f * 375.f);


        if (getActivity() != null) {
            // mutate() gives this toolbar its own drawable state before the alpha is changed. The
            // toolbar and title start fully transparent over the banner and fade in through
            // changeColor.
            getToolbar().getBackground().mutate().setAlpha(0);
            getTitleView().setAlpha(0);
        }

        binding.picksTitle.setText(getSpannableString(R.string.home_editors_pick));
        binding.collectionsTitle.setText(getSpannableString(R.string.home_collection));
        binding.categoriesTitle.setText(getSpannableString(R.string.home_category));
        binding.magazinesTitle.setText(getSpannableString(R.string.home_magazine));
        binding.videosTitle.setText(getSpannableString(R.string.home_video));
        binding.browseGoodsTitle.setText(getSpannableString(R.string.home_recent_views));

        binding.rootScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The fade ends when the banner's bottom edge reaches the bottom of the toolbar.
                // For example, 1080 - 168 - 72 gives maxMove 840, so scrollY 420 gives alpha 0.5,
                // scrollY 1000 is clamped to 840 for alpha 1, and a negative overscroll is clamped
                // to 0.
                int maxMove = screenWidth - titleHeight - statusHeight;
                int moved = scrollY > maxMove ? maxMove : scrollY;
                moved = moved < 0 ? 0 : moved;

                float alpha = (float) moved / (float) maxMove;

                if (alpha != toolbarAlpha) {
                    toolbarAlpha = alpha;
                    changeColor(toolbarAlpha);
                }

                // The banner is screenWidth tall, so it is off screen past that offset. At exactly
                // scrollY == screenWidth neither branch runs and the slider keeps its current
                // state.
                if (scrollY > screenWidth) {
                    checkMediaSlider(false);
                } else if (scrollY < screenWidth) {
                    checkMediaSlider(true);
                }
            }
        });

        // Makes the banner a square as wide as the screen, which is the height the scroll
        // calculations above rely on.
        binding.mediaSlider.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
        // Logs the banner id to analytics, then routes by redirect entity, matched
        // case-insensitively. A brand opens the after-sale screen (fromLogo false), and a good is
        // looked up with the banner's brand id plus its redirect id. The external website is used
        // only when no entity matches and the address is not empty.
        binding.mediaSlider.setListener((data -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("banner_id", String.valueOf(data.getId()));
            MobclickAgent.onEvent(getContext(), "Home_Banner_Clicks", map);
            String website = data.getExternalWebsite();
            if ("brand".equalsIgnoreCase(data.getRedirectEntity())) {
                showBrand(data.getBrandId(), false);
            } else if ("article".equalsIgnoreCase(data.getRedirectEntity())) {
                showArticle(data.getRedirectId());
            } else if ("good".equalsIgnoreCase(data.getRedirectEntity())) {
                showProduct(data.getBrandId(), data.getRedirectId());
            } else if ("curation".equalsIgnoreCase(data.getRedirectEntity())) {
                showCuration(data.getRedirectId());
            } else if (!TextUtils.isEmpty(website)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (website.startsWith("http")) {
                    intent.setData(Uri.parse(website));
                } else {
                    intent.setData(Uri.parse("http://" + website));
                }
                startActivity(intent);
            }
        }));

        binding.mediaSlider.setOnSlideChangeListener((data -> {
            binding.sliderTitle.setText(data.getTitle());
        }));

        // Starts the section loading chain. Every later section is requested from the previous
        // section's doOnTerminate.
        setAdvertisements();

        binding.allCategories.setOnClickListener((v -> {
            showCategories();
        }));

        binding.allCollections.setOnClickListener((v -> {
            showCollections();
        }));

        binding.allMagazines.setOnClickListener((v -> {
            showMagazines();
        }));

        binding.allVideos.setOnClickListener((v -> {
            showVideos();
        }));
    }

    // Thin font up to the last space, bold font for the last word
    private SpannableString getSpannableString(int id) {
        // Splits at the last space; the space itself falls into the bold span. For example, "Top
        // Picks" gives a thin span over [0,3) and a bold span over [3,9).
        String str = getContext().getString(id);
        int split = str.lastIndexOf(" ");

        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(ViewUtils.getTypefaceSpan(ViewUtils.getThinFont(getContext())), 0, split, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(ViewUtils.getTypefaceSpan(ViewUtils.getBoldFont(getContext())), split, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * doOnTerminate fires on both success and error, so editor picks load even if the banners
     * fail. The slider is filled only when the response has at least one banner; otherwise it
     * keeps whatever it had.
     */
    private void setAdvertisements() {
        ASApi.getApi(getContext())
                .getAdvertisements()
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .doOnTerminate(() -> {
                    setEditorPicks();
                })
                .subscribe((banner -> {
                    if (banner != null && banner.getData() != null && banner.getData().length > 0) {
                        binding.mediaSlider.setScrollSpeed(banner.getSpeed());
                        binding.mediaSlider.setupContent(banner);
                    }
                }), Throwable::printStackTrace);
    }

    /**
     * An empty response hides both the title and the list. The visibility is set before the
     * isAdded check, and the adapter is built only while the fragment is attached.
     */
    private void setEditorPicks() {
        ASApi.getApi(getContext())
                .getEditorPicks()
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .doOnTerminate(() -> {
                    setCollections();
                })
                .subscribe((goods -> {
                    binding.picksTitle.setVisibility(goods.length == 0 ? View.GONE : View.VISIBLE);
                    binding.rvPicks.setVisibility(goods.length == 0 ? View.GONE : View.VISIBLE);

                    if (goods.length == 0) {
                        return;
                    }

                    if (!isAdded()) {
                        return;
                    }

                    List<IFlexible> list = new ArrayList<>();
                    for (int i = 0; i < goods.length; i++) {
                        list.add(new GoodFlexibleItem(goods[i], 1, pickWidth, pickHeight));
                    }

                    LinearLayoutManager lm = new SmoothScrollLinearLayoutManager(getContext(),
                            LinearLayoutManager.HORIZONTAL,
                            false);
                    // Each item is offset by margin horizontally; the same decoration is used by
                    // every horizontal list here.
                    binding.rvPicks.addItemDecoration(new ItemHorizontalOffsetDecoration(margin));
                    binding.rvPicks.setLayoutManager(lm);

                    FlexibleAdapter adapter = new FlexibleAdapter(list);
                    // Consumes the click only for good items: it logs the good id and opens the
                    // product through showProduct, so the preparing guard applies.
                    adapter.addListener((FlexibleAdapter.OnItemClickListener) (view, position) -> {
                        if (adapter.getItem(position) instanceof GoodFlexibleItem) {
                            Good g = ((GoodFlexibleItem) adapter.getItem(position)).getGood();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("good_id", String.valueOf(g.getId()));
                            MobclickAgent.onEvent(getContext(), "Good_Clicks_From_EditorPick", map);
                            showProduct(g.getBrandId(), g.getId());
                            return true;
                        }

                        return false;
                    });

                    binding.rvPicks.setAdapter(adapter);
                }), Throwable::printStackTrace);
    }

    private void setCollections() {
        ASApi.getApi(getContext())
                .getCollections(10, 1)
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .doOnTerminate(() -> {
                    setCategories();
                })
                .subscribe((pagenize -> {
                    // The first collections response hides the placeholder, with an AutoTransition
                    // animating the layout change. This happens before the isAdded check, so it
                    // runs even if the list itself is not built.
                    if (binding.jlHomePlaceHolder.getVisibility() == View.VISIBLE) {
                        TransitionManager.beginDelayedTransition(binding.getRoot(), new AutoTransition());
                        binding.jlHomePlaceHolder.setVisibility(View.GONE);
                    }

                    if (!isAdded()) {
                        return;
                    }

                    List<IFlexible> list = new ArrayList<>();
                    for (int i = 0; i < pagenize.getData().length; i++) {
                        CurationFlexibleItem item = new CurationFlexibleItem(pagenize.getData()[i], 0,
                                curationWidth, curationHeight);
                        // The fragment receives item-level good taps through onGood, in addition
                        // to the whole-card click handled below.
                        item.setListener(this);
                        list.add(item);
                    }

                    LinearLayoutManager lm = new SmoothScrollLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                    binding.rvCollections.addItemDecoration(new ItemHorizontalOffsetDecoration(margin));
                    binding.rvCollections.setLayoutManager(lm);

                    FlexibleAdapter adapter = new FlexibleAdapter(list);
                    adapter.addListener((FlexibleAdapter.OnItemClickListener) (view, position) -> {
                        if (adapter.getItem(position) instanceof CurationFlexibleItem) {
                            Curation curation = ((CurationFlexibleItem) adapter.getItem(position)).getCuration();

                            Intent intent = new Intent(getContext(), CurationActivity.class);
                            // The collection is passed to CurationActivity as a Gson JSON string
                            // extra rather than as an id, so no second request is needed.
                            intent.putExtra("extra_curation", new Gson().toJson(curation));
                            startActivity(intent);

                            return true;
                        }

                        return false;
                    });

                    binding.rvCollections.setAdapter(adapter);
                }), Throwable::printStackTrace);

    }

    private void setCategories() {
        ASApi.getApi(getContext())
                .getParentCategories(6, 1)
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .doOnTerminate(() -> {
                    setMagazines();
                })
                .subscribe((result -> {
                    if (!isAdded()) {
                        return;
                    }

                    CategoryV2[] categoryV2s = result.getData();

                    // Fits three tiles and four margins (two outer, two gaps) into the container's
                    // measured width. For example, 1080 and margin 45 give (1080 - 180) / 3 = 300
                    // wide and 300 / 105 * 135 = 385 tall.
                    int categoryWidth = (int) ((binding.categories.getMeasuredWidth() - 4 * margin) / 3.f);
                    int categoryHeight = (int) (categoryWidth / 105.f * 135.f);

                    // Grid of up to two rows of three
                    for (int i = 0; i < Math.min(6, categoryV2s.length); i++) {
                        ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(categoryWidth,
                                categoryHeight);
                        // The first three tiles form the top row and get a bottom margin as the
                        // row gap. The tiles at indices 1, 2, 4 and 5 (i % 3 != 0) get a left
                        // margin as the column gap, so index 4 sits in the second row, middle
                        // column.
                        if (i < 3) {
                            p.bottomMargin = margin;
                        }

                        if (i % 3 != 0) {
                            p.leftMargin = margin;
                        }

                        CategoryView categoryView = new CategoryView(getContext(), categoryV2s[i], categoryWidth);
                        // A tap on a tile passes its CategoryV2 to goToCategory, which logs the
                        // category id and opens its goods.
                        categoryView.setListener(v -> {
                            goToCategory(v);
                        });
                        binding.categories.addView(categoryView, p);
                    }
                }), Throwable::printStackTrace);
    }

    private void setMagazines() {
        // Requests the first page of 10 magazine articles, ordered by weight ascending.
        HashMap<String, String> map = new HashMap<>();
        map.put("page_size", "10");
        map.put("page", "1");
        map.put("order_by", "weight");
        map.put("order_rule", "asc");

        ASApi.getApi(getContext())
                .getMagazines(map)
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .doOnTerminate(() -> {
                    setVideos();
                })
                .subscribe((pagenize -> {
                    if (!isAdded()) {
                        return;
                    }

                    // Three quarters of the width inside two margins, at 540:360 (3:2). For
                    // example, (1080 - 90) / 4 * 3 = 742 wide and 742 / 540 * 360 = 494 tall.
                    int magazineWidth = (int) ((screenWidth - 2 * margin) / 4.f * 3.f);
                    int magazineHeight = (int) (magazineWidth / 540.f * 360.f);

                    List<IFlexible> list = new ArrayList<>();

                    for (Article article : pagenize.getData()) {
                        list.add(new MagazineFlexibleItem(article, magazineWidth, magazineHeight));
                    }

                    LinearLayoutManager lm = new SmoothScrollLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                    binding.rvMagazines.addItemDecoration(new ItemHorizontalOffsetDecoration(margin));
                    binding.rvMagazines.setLayoutManager(lm);

                    FlexibleAdapter adapter = new FlexibleAdapter(list);
                    adapter.addListener((FlexibleAdapter.OnItemClickListener) (view, position) -> {
                        if (adapter.getItem(position) instanceof MagazineFlexibleItem) {
                            // Opens the tapped magazine through showArticle, so the articleOpening
                            // guard and its one-second release apply.
                            showArticle(((MagazineFlexibleItem) adapter.getItem(position)).getArticle().getId());
                            return true;
                        }

                        return false;
                    });

                    binding.rvMagazines.setAdapter(adapter);

                }), Throwable::printStackTrace);
    }

    private void setVideos() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_size", "10");
        map.put("page", "1");
        ASApi.getApi(getContext())
                .getVideos(map)
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .doOnTerminate(() -> {
                    setBrowseGoods();
                })
                .subscribe((pagenize -> {

                    if (!isAdded()) {
                        return;
                    }

                    // An empty page hides the title block and the list. onResume checks this GONE
                    // state to decide whether the chain has got far enough to refresh browse
                    // history.
                    if (pagenize.getData().length == 0) {
                        binding.videosTitleBlock.setVisibility(View.GONE);
                        binding.rvVideos.setVisibility(View.GONE);
                        return;
                    }

                    // Video cards are 64/115 of the width inside two margins. For example, (1080 -
                    // 90) / 115 * 64 = 550, and HomeVideoFlexibleItem receives only this width.
                    int videoWidth = (int) ((screenWidth - 2 * margin) / 115.f * 64.f);

                    List<IFlexible> list = new ArrayList<>();

                    for (Video video : pagenize.getData()) {
                        list.add(new HomeVideoFlexibleItem(video, videoWidth));
                    }

                    LinearLayoutManager lm = new SmoothScrollLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                    binding.rvVideos.addItemDecoration(new ItemHorizontalOffsetDecoration(margin));
                    binding.rvVideos.setLayoutManager(lm);

                    FlexibleAdapter adapter = new FlexibleAdapter(list);
                    adapter.addListener((FlexibleAdapter.OnItemClickListener) (view, position) -> {
                        if (adapter.getItem(position) instanceof HomeVideoFlexibleItem) {
                            showVideo(((HomeVideoFlexibleItem) adapter.getItem(position)).getVideo());
                            return true;
                        }

                        return false;
                    });

                    binding.rvVideos.setAdapter(adapter);
                }), Throwable::printStackTrace);
    }

    /**
     * Last link of the chain, with no doOnTerminate, and also called again from onResume. A
     * logged-out user gets the section hidden without any request being made.
     */
    private void setBrowseGoods() {
        if (!Prefs.get(getContext()).isLoggedIn()) {
            binding.browseGoodsTitle.setVisibility(View.GONE);
            binding.rvBrowseGoods.setVisibility(View.GONE);
            return;
        }

        ASApi.getApi(getContext())
                .getBrowseGoodLog()
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .subscribe((pagenize) -> {
                    if (!isAdded()) {
                        return;
                    }

                    List<Good> goods = new ArrayList<>();
                    // Null entries in the response are skipped before the adapter is built. A log
                    // holding only nulls therefore hides the section, just as an empty one does.
                    for (Good g : pagenize.getData()) {
                        if (g != null) {
                            goods.add(g);
                        }
                    }

                    Good[] gs = goods.toArray(new Good[goods.size()]);

                    if (gs.length == 0) {
                        binding.browseGoodsTitle.setVisibility(View.GONE);
                        binding.rvBrowseGoods.setVisibility(View.GONE);
                        return;
                    }

                    // Visibility is set back to VISIBLE because an earlier call may have hidden
                    // the section.
                    binding.browseGoodsTitle.setVisibility(View.VISIBLE);
                    binding.rvBrowseGoods.setVisibility(View.VISIBLE);

                    // Square pickWidth x pickWidth images; a tap opens the product through
                    // showProduct.
                    SingleImageGoodAdapter adapter = new SingleImageGoodAdapter(gs, pickWidth, pickWidth, (g) -> {
                        showProduct(g.getBrandId(), g.getId());
                    });
                    LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

                    // This method can run on every resume, so the decoration is added only once;
                    // otherwise the offsets would stack up with each refresh. The adapter and
                    // layout manager are simply replaced each time.
                    if (binding.rvBrowseGoods.getItemDecorationCount() == 0) {
                        binding.rvBrowseGoods.addItemDecoration(new ItemHorizontalOffsetDecoration(margin));
                    }
                    binding.rvBrowseGoods.setLayoutManager(lm);
                    binding.rvBrowseGoods.setAdapter(adapter);
                }, Throwable::printStackTrace);
    }

    private void showCollections() {
        startActivity(new Intent(getContext(), CurationListActivity.class));
    }

    /**
     * Posted as a sticky event, so an EventBus subscriber that registers after this call still
     * receives it.
     */
    private void showCategories() {
        EventBus.getDefault().postSticky(new CategoriesBrandsEvent(0));
    }

    private void showMagazines() {
        startActivity(new Intent(getContext(), ArticleListActivity.class));
    }

    private void showVideos() {
        startActivity(new Intent(getContext(), VideoListActivity.class));
    }

    /**
     * Same clamp and ratio as the scroll listener, but it reads the current scroll offset and
     * applies the result without comparing it to toolbarAlpha.
     */
    public void adjustColor() {
        if (binding.rootScrollView != null) {
            int maxMove = screenWidth - titleHeight - statusHeight;
            int moved = binding.rootScrollView.getScrollY() > maxMove ? maxMove : binding.rootScrollView.getScrollY();
            moved = moved < 0 ? 0 : moved;

            float alpha = (float) moved / (float) maxMove;
            changeColor(alpha);
        }
    }

    /**
     * Scales alpha to the 0-255 drawable range; 0.5 gives 127. Menu icons and status bar font
     * switch only at exactly 0 or exactly 1, so in between they keep the state from the last
     * endpoint reached.
     */
    private void changeColor(float alpha) {
        getToolbar().getBackground().mutate().setAlpha((int) (0xff * alpha));
        getTitleView().setAlpha(alpha);

        if (alpha == 0) {
            EventBus.getDefault().post(new MenuIconsChange(false, false, false));
            ImmersionBar.with(this)
                    .statusBarDarkFont(false, 0f)
                    .init();
        } else if (alpha == 1f) {
            EventBus.getDefault().post(new MenuIconsChange(true, true, false));
            ImmersionBar.with(this)
                    .statusBarDarkFont(true, 0f)
                    .init();

        }
    }

    /**
     * The fetched brand is passed as JSON. fromLogo chooses BrandGoodsActivity with the brand name
     * as title, otherwise AfterSaleActivity. preparing is cleared on both success and error, so a
     * failure does not lock out later taps.
     */
    private void showBrand(long id, boolean fromLogo) {
        if (preparing) {
            return;
        }
        preparing = true;

        ASApi.getApi(getContext())
                .getBrand(id)
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .subscribe((brand -> {
                    preparing = false;
                    if (fromLogo) {
                        Intent intent = new Intent(getContext(), BrandGoodsActivity.class);
                        intent.putExtra("extra_brand", new Gson().toJson(brand));
                        intent.putExtra("extra_title", brand.getName());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), AfterSaleActivity.class);
                        intent.putExtra("extra_brand", new Gson().toJson(brand));
                        startActivity(intent);

                    }
                }), (Throwable e) -> {
                    preparing = false;
                    e.printStackTrace();
                });
    }

    /**
     * Two requests in sequence: the good, then its brand, and the product screen opens only when
     * both succeed. A good with status 0 shows a toast instead. preparing is cleared at each end
     * point, including the inner brand error.
     */
    private void showProduct(long brandId, long productId) {
        if (preparing) {
            return;
        }
        preparing = true;

        ASApi.getApi(getContext())
                .getGood(brandId, productId)
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .subscribe(((good) -> {
                    if (good.getStatus() == 0) {
                        preparing = false;
                        ((BaseActivity) getActivity()).showCustomToast(R.string.product_not_available);
                    } else {
                        ASApi.getApi(getContext())
                                .getBrand(brandId)
                                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                                .subscribe((brand) -> {
                                    preparing = false;
                                    Intent intent = new Intent(getContext(), ProductActivity.class);
                                    intent.putExtra("extra_brand", new Gson().toJson(brand));
                                    intent.putExtra("extra_good", new Gson().toJson(good));
                                    intent.putExtra("extra_from_home", true);
                                    startActivity(intent);
                                }, (Throwable e) -> {
                                    preparing = false;
                                    e.printStackTrace();
                                });
                    }
                }), (e -> {
                    preparing = false;
                    // A 404 shows the same not-available toast as status 0. Other HTTP error codes
                    // are dropped silently, and non-HTTP errors are printed.
                    if (e instanceof HttpException) {
                        if (((HttpException) e).code() == 404) {
                            ((BaseActivity) getActivity()).showCustomToast(R.string.product_not_available);
                        }
                    } else {
                        e.printStackTrace();
                    }
                }));
    }

    private void showArticle(long id) {
        if (articleOpening) {
            return;
        }
        // On success the flag is not cleared at once. The timer clears it after 1000 ms, so taps
        // during the second after an article opens are ignored. An error clears it immediately.
        articleOpening = true;

        ASApi.getApi(getContext())
                .getArticle(id)
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .subscribe((article -> {
                    if (timer != null) {
                        timer.cancel();
                    }

                    timer = new Timer();
                    // TimerTask runs on the Timer's own background thread, so articleOpening is
                    // written from that thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            articleOpening = false;
                        }
                    }, 1000);

                    if (article.getStatus() == 0) {
                        ((BaseActivity) getActivity()).showCustomToast(R.string.content_not_available);
                    } else {
                        // The article reaches ArticleActivity through a static setter on
                        // Application rather than an intent extra. A status-0 article shows a
                        // toast and opens nothing.
                        Application.setTransactionArticle(article);
                        startActivity(new Intent(getContext(), ArticleActivity.class));
                    }
                }), (Throwable e) -> {
                    articleOpening = false;
                    if (e instanceof HttpException) {
                        if (((HttpException) e).code() == 404) {
                            ((BaseActivity) getActivity()).showCustomToast(R.string.article_not_available);
                        }
                    } else {
                        e.printStackTrace();
                    }
                });
    }

    private void showCuration(long id) {
        if (preparing) {
            return;
        }
        // Shares preparing with showBrand and showProduct. A success releases it one second later
        // through curationTimer, while an error releases it at once.
        preparing = true;

        ASApi.getApi(getContext())
                .getCollection(id)
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .subscribe((curation -> {
                    if (curationTimer != null) {
                        curationTimer.cancel();
                    }

                    // This uses its own timer field, separate from showArticle, so neither
                    // cancels the other's pending release.
                    curationTimer = new Timer();
                    curationTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            preparing = false;
                        }
                    }, 1000);


                    // The fetched collection is serialized with Gson into the same extra key used
                    // by the collections list click.
                    Intent intent = new Intent(getContext(), CurationActivity.class);
                    intent.putExtra("extra_curation", new Gson().toJson(curation));

                    startActivity(intent);
                }), (Throwable e) -> {
                    preparing = false;
                    if (e instanceof HttpException) {
                        if (((HttpException) e).code() == 404) {
                            ((BaseActivity) getActivity()).showCustomToast(R.string.collection_not_available);
                        }
                    } else {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Logs the video id to analytics, then opens the player with the video as a JSON extra. No
     * busy flag is involved, so repeated taps each start the activity.
     */
    private void showVideo(Video video) {
        HashMap<String, String> map = new HashMap<>();
        map.put("video_id", String.valueOf(video.getId()));
        MobclickAgent.onEvent(getContext(), "Video_Clicks", map);

        Intent intent = new Intent(getContext(), ViewVideoActivity.class);
        intent.putExtra("extra_video", new Gson().toJson(video));
        startActivity(intent);
    }

    /**
     * Logs the category id, then passes the whole category as JSON to CategoryGoodsActivity.
     */
    private void goToCategory(CategoryV2 v) {
        HashMap<String, String> map = new HashMap<>();
        map.put("category_id", String.valueOf(v.getId()));
        MobclickAgent.onEvent(getContext(), "Good_Category_Clicks", map);

        Intent intent = new Intent(getContext(), CategoryGoodsActivity.class);
        intent.putExtra("extra_category", new Gson().toJson(v));
        startActivity(intent);
    }

    /**
     * Called by CurationFlexibleItem for a good inside a collection card, through the listener set
     * in setCollections. It logs the good id and goes through showProduct, so the preparing guard
     * applies.
     */
    @Override
    public void onGood(Good good) {
        HashMap<String, String> map = new HashMap<>();
        map.put("good_id", String.valueOf(good.getId()));
        MobclickAgent.onEvent(getContext(), "Good_Clicks_From_Collection", map);

        showProduct(good.getBrandId(), good.getId());
    }
}
