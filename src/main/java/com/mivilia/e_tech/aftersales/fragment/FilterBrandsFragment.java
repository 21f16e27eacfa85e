/*
 * Brand filter page: a vertical list of selectable brands beside an index strip. Brands and
 * previously selected ids arrive as JSON arguments, are parsed in onCreate and bound to
 * JLBrandsAdapter in onCreateView; selection changes go from that adapter to the Listener given
 * through setListener. The two lists stay in step: dragging or settling the brand list highlights
 * the index entry of the first visible item, while touching the strip smooth-scrolls the list to
 * that section, and the idxFling and idxTouching flags stop each direction from feeding back into
 * the other. A FilterResetEvent on the EventBus clears the selection.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivilia.e_tech.aftersales.adapter.IndexAdapter;
import com.mivilia.e_tech.aftersales.adapter.JLBrandsAdapter;
import com.mivilia.e_tech.aftersales.domain.Brands;
import com.mivilia.e_tech.databinding.FragmentFilterBrandsBinding;
import com.mivilia.e_tech.event.FilterResetEvent;
import com.mivilia.e_tech.utils.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterBrandsFragment extends BaseFragment {
    public static final String EXTRA_BRANDS = "extra_brands";


    /**
     * Both values travel as Gson JSON strings; a null selectedIds list is written as JSON null.
     */
    public static FilterBrandsFragment newInstance(Brands.BrandBrief[] brands, ArrayList<Long> selectedIds) {
        FilterBrandsFragment fragment = new FilterBrandsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_BRANDS, new Gson().toJson(brands));
        args.putString(EXTRA_SELECTED_IDS, new Gson().toJson(selectedIds));
        fragment.setArguments(args);
        return fragment;
    }

    private FragmentFilterBrandsBinding binding;
    private JLBrandsAdapter adapter;
    private IndexAdapter idxAdapter;
    private Brands.BrandBrief[] brands;
    /**
     * True while an index-driven smooth scroll runs and for 500 ms after it stops, so the list's
     * scroll callbacks do not move the index highlight meanwhile.
     */
    private boolean idxFling;
    private Timer timer;
    /**
     * True from any touch on the strip other than ACTION_UP until the next ACTION_UP.
     */
    private boolean idxTouching;
    /**
     * Target and time of the last index-driven scroll, used to drop repeated requests for the same
     * position within 300 ms.
     */
    private long lastIdx;
    private long lastIdxTouched;
    public static final String EXTRA_SELECTED_IDS = "extra_selected_ids";
    /**
     * Replaced by the parsed argument in onCreate.
     */
    private ArrayList<Long> selectedIds = new ArrayList<>();
    private Listener mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {

            String brandsString = args.getString(EXTRA_BRANDS);
            if (brandsString != null) {
                this.brands = new Gson().fromJson(brandsString, Brands.BrandBrief[].class);
            }
            String selectedIdsString = args.getString(EXTRA_SELECTED_IDS);
            if (brandsString != null) {
                // The TypeToken keeps the generic element type that erasure would lose; Gson
                // returns null for a null string, so selectedIds can end up null.
                Type type = new TypeToken<ArrayList<Long>>() {
                }.getType();
                this.selectedIds = new Gson().fromJson(selectedIdsString, type);
            }

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentFilterBrandsBinding.inflate(inflater);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        binding.rvData.setLayoutManager(layoutManager);
        binding.rvData.setItemViewCacheSize(10);
        adapter = new JLBrandsAdapter();
        adapter.setBrands(brands);
        adapter.setSelectBrands(selectedIds);
        adapter.setListener(new JLBrandsAdapter.Listener() {
            @Override
            public void onSelect(Brands.BrandBrief brand) {

            }

            @Override
            public void onSelect(ArrayList<Long> brandIds) {
                if (mListener != null) {
                    mListener.onSelectBrands(brandIds);
                }
            }

            @Override
            public void onFollowChanged(Brands.BrandBrief brand, boolean followed) {

            }
        });
        binding.rvData.setAdapter(adapter);
        binding.rvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only user drags update the highlight while scrolling; settling after a release
                // is caught by the IDLE state below.
                if (!idxFling && !idxTouching && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    // getPositionIndex converts the first visible item position into a position in
                    // the index strip.
                    idxAdapter.setSelected(adapter.getPositionIndex(pos));
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!idxFling && !idxTouching && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    idxAdapter.setSelected(adapter.getPositionIndex(pos));
                }
            }
        });
        // Built after the scroll listener is added, but that listener only runs once scrolling
        // starts, after this point.
        idxAdapter = new IndexAdapter();
        idxAdapter.setIndices(adapter.getIndices());
        // The strip cannot scroll, so touch coordinates always map onto the same fixed entries.
        binding.rvIndex.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // With no animator, highlight changes appear at once while the finger moves.
        binding.rvIndex.setItemAnimator(null);
        binding.rvIndex.setAdapter(idxAdapter);
        binding.rvIndex.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // ACTION_UP ends the touch and hides the magnifier 500 ms later; every other
                // action counts as touching and moves the highlight.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    idxTouching = false;
                    binding.magnify.postDelayed(() -> binding.magnify.setVisibility(View.GONE), 500);
                } else {
                    idxTouching = true;
                    View view = rv.findChildViewUnder(e.getX(), e.getY());
                    if (view != null) {
                        int pos = rv.getChildAdapterPosition(view);
                        if (pos != RecyclerView.NO_POSITION) {
                            idxAdapter.setSelected(pos);
                            binding.magnify.setVisibility(View.VISIBLE);
                            binding.magnify.setText(idxAdapter.getSelected());
                            // Places the bubble 22 dp above the touch point in parent coordinates:
                            // with the strip at y 100 px, a touch at 300 px and density 3, y = 100
                            // + 300 - 66 = 334.
                            binding.magnify.setY(binding.rvIndex.getY() + e.getY() - ViewUtils.dp2px(getContext(), 22.0f));
                            scrollToPosition(layoutManager, adapter.getIndexPosition(idxAdapter.getSelected()));
                        }
                    }
                }
                // Returning false only observes the touch and never takes it over from the strip.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        return binding.getRoot();
    }

    /**
     * Moving a finger over one entry repeats the same target, so a repeat within 300 ms of the
     * last accepted scroll is dropped.
     */
    private void scrollToPosition(LinearLayoutManager layoutManager, int position) {
        if (position == lastIdx && System.currentTimeMillis() - lastIdxTouched < 300) {
            return;
        }
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected void onStart() {
                super.onStart();
                // Marks the scroll as index-driven so the list's scroll callbacks leave the
                // highlight alone.
                idxFling = true;
            }

            @Override
            protected void onStop() {
                super.onStop();
                if (timer != null) {
                    timer.cancel();
                }
                // Keeps idxFling set for 500 ms after the scroll stops, replacing any earlier
                // timer; the reset runs on the Timer's thread.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        idxFling = false;
                    }
                }, 500);
            }
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        try {
            smoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(smoothScroller);
            // The target and time are recorded only after the scroll has started.
            lastIdx = position;
            lastIdxTouched = System.currentTimeMillis();
        } catch (NullPointerException e) {

        }

    }

    /**
     * Registered in onAttach and unregistered in onDetach, so resets still arrive while the view
     * is being recreated.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterReset(FilterResetEvent event) {
        // Passing null clears every selected brand in the adapter.
        this.adapter.setSelectBrands(null);
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public FilterBrandsFragment setListener(Listener listener) {
        this.mListener = listener;
        return this;
    }

    public interface Listener {
        void onSelectBrands(ArrayList<Long> brandIds);
    }
}
