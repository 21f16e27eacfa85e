/*
 * Shows a vertical brand list beside a fixed index column and keeps the two in sync in both
 * directions. Brands are read first from the Prefs cache, then fetched through ASApi, written back
 * to the cache and pushed to the list adapter, whose computed indices then feed the index adapter.
 * Dragging the list highlights the matching index entry. Touching the index smooth-scrolls the
 * list and shows a floating magnify label, and the flags idxTouching and idxFling stop the list's
 * scroll callbacks from fighting that selection. Tapping a brand fetches its details and opens the
 * brand store screen, follow toggles call the follow or unfollow API, and an EventBus message
 * about following reloads the list.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.activity.AfterSaleActivity;
import com.mivilia.e_tech.aftersales.activity.BrandGoodsActivity;
import com.mivilia.e_tech.aftersales.adapter.IndexAdapter;
import com.mivilia.e_tech.aftersales.adapter.JLBrandsAdapter;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Brands;
import com.mivilia.e_tech.aftersales.domain.Category;
import com.mivilia.e_tech.app.Prefs;
import com.mivilia.e_tech.databinding.FragmentJlBrandsBinding;
import com.mivilia.e_tech.event.FollowingUpdatedMsg;
import com.mivilia.e_tech.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class JLBrandsFragment extends Fragment {

    /**
     * Argument key holding the brand array serialized as Gson JSON.
     */
    public static final String EXTRA_BRANDS = "extra_brands";
    private FragmentJlBrandsBinding binding;

    /**
     * Holds the latest brand array. onCreate fills it from the arguments, onActivityCreated then
     * replaces it with the cached list, and each successful fetch replaces it again.
     */
    private Brands.BrandBrief[] mBrands;

    private JLBrandsAdapter adapter;
    private IndexAdapter idxAdapter;

    /**
     * idxFling is true while a smooth scroll started from the index runs and for 500 ms after it
     * stops. idxTouching is true while a finger is on the index. Either one blocks list-to-index
     * syncing, so the index choice is not overwritten mid-scroll.
     */
    private boolean idxFling;
    private boolean idxTouching;
    /**
     * These hold the target position and start time of the last index-driven scroll, which
     * scrollToPosition uses to skip repeat requests.
     */
    private long lastIdx;
    private long lastIdxTouched;
    /**
     * Schedules the delayed reset of idxFling. Each new scroll cancels the previous timer first,
     * so only the latest reset is pending.
     */
    private Timer timer;

    /**
     * Shared by showBrand and showBrandStore, so only one detail request runs at a time and a
     * double tap opens a single screen.
     */
    private boolean preparing;

    public static JLBrandsFragment newInstance(Brands.BrandBrief[] brands) {
        JLBrandsFragment fragment = new JLBrandsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_BRANDS, new Gson().toJson(brands));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String bs = args.getString(EXTRA_BRANDS);
            if (bs != null) {
                mBrands = new Gson().fromJson(bs, Brands.BrandBrief[].class);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registration here is paired with unregistration in onDetach, which keeps the @Subscribe
        // handler live only while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentJlBrandsBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        binding.rvData.setLayoutManager(llm);
        binding.rvData.setItemViewCacheSize(10);

        // The cached brands are shown at once, before the network reply. When the cache is empty
        // the list stays empty until getBrands succeeds. The index column is filled only by
        // getBrands or a category click.
        mBrands = Prefs.get(getContext()).getBrands();
        adapter = new JLBrandsAdapter();
        if (mBrands != null) adapter.setBrands(mBrands);
        adapter.setListener(new JLBrandsAdapter.Listener() {
            @Override
            public void onSelect(Brands.BrandBrief brandBrief) {
                showBrandStore(brandBrief.getId());
            }

            @Override
            public void onSelect(ArrayList<Long> ids) {
            }

            @Override
            public void onFollowChanged(Brands.BrandBrief brandBrief, boolean follow) {
                changeFollowBrand(brandBrief, follow);
            }
        });
        binding.rvData.setAdapter(adapter);

        binding.rvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Syncs only while the user is dragging. Movement from a fling or from an
                // index-started scroll is ignored here and picked up when the list goes idle. For
                // example, if the first visible position becomes 12, getPositionIndex(12) gives
                // the index entry to highlight.
                if (!idxFling && !idxTouching && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    int idx = llm.findFirstVisibleItemPosition();
                    if (idx != RecyclerView.NO_POSITION) idxAdapter.setSelected(adapter.getPositionIndex(idx));
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once any scroll settles, the index is set from the first visible row, unless an
                // index touch or index scroll is still in effect.
                if (!idxFling && !idxTouching && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int idx = llm.findFirstVisibleItemPosition();
                    if (idx != RecyclerView.NO_POSITION) idxAdapter.setSelected(adapter.getPositionIndex(idx));
                }
            }
        });

        idxAdapter = new IndexAdapter();
        // Turning off vertical scrolling keeps the index column fixed, so a finger sliding along
        // it selects entries instead of scrolling it.
        LinearLayoutManager indexLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        binding.rvIndex.setLayoutManager(indexLayoutManager);
        // Without an item animator, selection changes redraw at once while the finger moves.
        binding.rvIndex.setItemAnimator(null);
        binding.rvIndex.setAdapter(idxAdapter);
        binding.rvIndex.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // ACTION_UP or ACTION_CANCEL ends the touch. Every other action sets idxTouching.
                if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    idxTouching = false;
                    // The magnify label stays up for 500 ms after the finger lifts.
                    binding.magnify.postDelayed(() -> binding.magnify.setVisibility(View.GONE), 500);
                } else {
                    idxTouching = true;
                    View v = rv.findChildViewUnder(e.getX(), e.getY());
                    if (v != null) {
                        int pos = rv.getChildAdapterPosition(v);
                        if (pos != RecyclerView.NO_POSITION) {
                            idxAdapter.setSelected(pos);
                            binding.magnify.setVisibility(View.VISIBLE);
                            binding.magnify.setText(idxAdapter.getSelected());
                            // The label is placed relative to rvIndex's top plus the touch offset,
                            // lifted by 22dp. For example, with rvIndex at y=100, a touch at 300
                            // and 22dp equal to 66px, the label lands at 334.
                            binding.magnify.setY(binding.rvIndex.getY() + e.getY() - ViewUtils.dp2px(getContext(), 22));
                            // The selected index label is mapped back to a list position and the
                            // list is scrolled there. NO_POSITION is skipped inside
                            // scrollToPosition.
                            scrollToPosition(llm, adapter.getIndexPosition(idxAdapter.getSelected()));
                        }
                    }
                }
                // This listener never intercepts, so each event of the gesture passes through here
                // while the item views still get their own touches. onTouchEvent is therefore
                // never used.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Pull-to-refresh reruns the same fetch used on start.
        binding.swiperefresh.setOnRefreshListener(() -> getBrands());
        getBrands();
    }

    private void getBrands() {
        // The subscription is handed to the host's composite, which needs the host to be a
        // BaseActivity. On success the adapter gets the brands before the index is rebuilt,
        // because the indices are read from the adapter. On failure only the spinner stops and the
        // shown list stays as it was.
        ASApi.getApi(getContext()).getBrands()
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .subscribe((brands) -> {
                    binding.swiperefresh.setRefreshing(false);
                    Prefs.get(getContext()).setBrands(brands);
                    mBrands = brands;
                    adapter.setBrands(brands);
                    idxAdapter.setIndices(adapter.getIndices());
                }, (Throwable e) -> {
                    binding.swiperefresh.setRefreshing(false);
                    e.printStackTrace();
                });
    }

    private void scrollToPosition(LinearLayoutManager llm, final int pos) {
        if (pos == RecyclerView.NO_POSITION) return;
        // Repeats of the same target within 300 ms are skipped. For example, a finger resting on
        // one index row for 200 ms sends the same pos again, so no new scroller starts. After 300
        // ms the scroll is issued again.
        if (pos != lastIdx || System.currentTimeMillis() - lastIdxTouched >= 300) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    // Snapping to start puts the target group's first row at the top of the list.
                    return LinearSmoothScroller.SNAP_TO_START;
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    idxFling = true;
                }

                @Override
                protected void onStop() {
                    super.onStop();
                    // Clearing idxFling is delayed 500 ms past the scroll's end so the last scroll
                    // callbacks do not re-select the index. Cancelling the old timer means
                    // back-to-back scrolls extend the window instead of ending it early.
                    if (timer != null)
                        timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            idxFling = false;
                        }
                    }, 500);
                }
            };
            try {
                smoothScroller.setTargetPosition(pos);
                llm.startSmoothScroll(smoothScroller);
                // The target and time are recorded only after the scroll has started.
                lastIdx = pos;
                lastIdxTouched = System.currentTimeMillis();
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Builds one TextView per category, with the category id as both tag and view id cast to int.
     * A click filters the list adapter by that id, rebuilds the index from the filtered adapter,
     * and styles the chosen view bold and opaque and the rest regular at 0.7 alpha.
     */
    private void setCategories(Category[] categories) {
        ArrayList<TextView> list = new ArrayList<>();

        View.OnClickListener onClickListener = (v) -> {
            final int id = v.getId();
            adapter.filter(id);
            idxAdapter.setIndices(adapter.getIndices());

            for (TextView tv : list) {
                if (tv.getId() == id) {
                    tv.setTypeface(ViewUtils.getPtSanCaptionBoldFont(getContext()));
                    tv.setAlpha(1);
                } else {
                    tv.setTypeface(ViewUtils.getPtSanCaptionRegularFont(getContext()));
                    tv.setAlpha(0.7f);
                }
            }
        };

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param.weight = 1;
        for (int i = 0; i < categories.length; i++) {
            Category category = categories[i];
            TextView tv = new TextView(getContext());
            tv.setTypeface(ViewUtils.getRegularFont(getContext()));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(getResources().getColor(R.color.textBlack));
            tv.setText(category.getName());
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTag(category.getId());
            tv.setId((int) category.getId());
            tv.setOnClickListener(onClickListener);
            list.add(tv);
        }
        // Clicking the first view applies its filter and styling at once, so categories must
        // contain at least one entry.
        list.get(0).performClick();
    }

    @Subscribe
    public void onFollowingChanged(FollowingUpdatedMsg msg) {
        ASApi.getApi(getContext()).getBrands()
                .subscribe((briefs) -> {
                    adapter.setBrands(briefs);
                    EventBus.getDefault().removeStickyEvent(msg);
                }, Throwable::printStackTrace);
    }

    /**
     * The local followed flag changes only after the server call succeeds. On error the brand and
     * its row stay as they were.
     */
    private void changeFollowBrand(Brands.BrandBrief brandBrief, boolean follow) {
        if (follow) {
            ASApi.getApi(getContext()).followBrand(brandBrief.getId())
                    .subscribe((dict) -> {
                        brandBrief.setHasFollowed(true);
                        adapter.updateBrand(brandBrief);
                    }, Throwable::printStackTrace);
        } else {
            ASApi.getApi(getContext()).unfollowBrand(brandBrief.getId())
                    .subscribe((dict) -> {
                        brandBrief.setHasFollowed(false);
                        adapter.updateBrand(brandBrief);
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * Fetches the full brand and opens AfterSaleActivity with it as JSON. preparing is cleared on
     * both success and error, so a failed request does not block later taps.
     */
    private void showBrand(long id) {
        if (preparing) return;
        preparing = true;
        ASApi.getApi(getContext()).getBrand(id)
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .subscribe((brand) -> {
                    preparing = false;
                    Intent intent = new Intent(getContext(), AfterSaleActivity.class);
                    intent.putExtra("extra_brand", new Gson().toJson(brand));
                    startActivity(intent);
                }, (t) -> {
                    preparing = false;
                    t.printStackTrace();
                });
    }

    /**
     * Like showBrand, but it opens BrandGoodsActivity and also passes the brand name as the title.
     * The analytics event is sent when the request starts, whatever its outcome, but not when an
     * earlier request is still pending.
     */
    private void showBrandStore(long id) {
        if (preparing) return;
        preparing = true;
        ASApi.getApi(getContext()).getBrand(id)
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .subscribe((brand) -> {
                    preparing = false;
                    Intent intent = new Intent(getContext(), BrandGoodsActivity.class);
                    intent.putExtra("extra_brand", new Gson().toJson(brand));
                    intent.putExtra("extra_title", brand.getName());
                    startActivity(intent);
                }, (t) -> {
                    preparing = false;
                    t.printStackTrace();
                });

        HashMap map = new HashMap<String, String>();
        map.put("brand_id", String.valueOf(id));
        MobclickAgent.onEvent(getContext(), "digital_store_from_brands", map);
    }
}
