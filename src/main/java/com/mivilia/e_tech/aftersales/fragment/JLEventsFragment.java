/*
 * Shows a vertically scrolling list of events fetched page by page from ASApi, with
 * pull-to-refresh and loading of more items near the end of the list. getData is the single fetch
 * path: the first load and refresh ask for page 1, and the scroll listener asks for page + 1. The
 * loading and reachTheEnd flags stop extra requests while one is running or after a short page. A
 * tapped event is fetched in full by showEvent, stored through Application.setTransactionEvent,
 * and then shown by EventActivity. Each subscription is added to the host activity cast to
 * BaseActivity, so the host must be one.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.activity.EventActivity;
import com.mivilia.e_tech.aftersales.adapter.EventAdapter;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.widget.BottomOffsetDecoration;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.databinding.FragmentJlEventsBinding;
import com.mivilia.e_tech.utils.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

public class JLEventsFragment extends Fragment {

    private FragmentJlEventsBinding binding;
    private EventAdapter adapter;
    private LinearLayoutManager llm;

    /**
     * Last page number that returned at least one item, so the next scroll load asks for page + 1.
     */
    private int page = 1;
    /**
     * Set when a request is subscribed and cleared on completion or error, so only one page
     * request runs at a time.
     */
    private boolean loading;
    /**
     * Set when a page returns fewer than 10 items; only refresh clears it.
     */
    private boolean reachTheEnd;
    /**
     * True while showEvent's detail request is running, so a second request cannot start.
     */
    private boolean preparing;
    /**
     * True for 500 ms after a tap; it is reset on the Timer's own thread.
     */
    private boolean eventOpening;
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentJlEventsBinding.inflate(inflater);
        View view = binding.getRoot();

        // Top padding equal to the status bar height keeps the list below the status bar.
        view.setPadding(0,
                ViewUtils.getStatusBarHeight(getContext()),
                0, 0);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        llm = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL,
                false);
        binding.recyclerView.setLayoutManager(llm);

        adapter = new EventAdapter();
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(new BottomOffsetDecoration(ViewUtils.dp2px(getContext(), 15)));
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // load the next page when close to the end of the list
                if (adapter.getItemCount()
                        - llm.findLastVisibleItemPosition() <= 2) {
                    // Example: with 20 items and last visible position 18, 20 - 18 = 2, so page +
                    // 1 is requested unless a request is running or the last page was short.
                    if (!loading && !reachTheEnd) {
                        getData(page + 1);
                    }
                }
            }
        });
        adapter.setListener(event -> {
            // ignore repeated taps for 500 ms
            if (eventOpening) return;
            // Cancelling the previous Timer ends its background thread before a new one replaces
            // it.
            if (timer != null) timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    eventOpening = false;
                }
            }, 500);
            // showEvent also has its own preparing flag, so a slow detail request still blocks a
            // second one after the 500 ms pass.
            eventOpening = true;
            showEvent(event.getId());
        });

        binding.swiperefresh.setOnRefreshListener(this::refresh);

        getData(page);
    }

    /**
     * Clearing reachTheEnd and going back to page 1 lets scroll loading work again after a short
     * page ended it.
     */
    private void refresh() {
        reachTheEnd = false;
        page = 1;
        getData(page);
    }

    private void smoothScrollToPosition(int posi) {
        LinearSmoothScroller scroller =
                new LinearSmoothScroller(getContext()) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return SNAP_TO_START;
                    }
                };
        scroller.setTargetPosition(posi);
        llm.startSmoothScroll(scroller);
    }

    /**
     * The parameter hides the field; the field changes only when the response holds items.
     */
    private void getData(int page) {
        ASApi.getApi(getContext()).getEvents(page)
                .doOnComplete(() -> {
                    loading = false;
                })
                .doOnError(e -> {
                    loading = false;
                })
                .doOnSubscribe(disposable -> {
                    loading = true;
                    ((BaseActivity) getActivity()).addToComposite(disposable);
                })
                .subscribe(paginate -> {
                    binding.swiperefresh.setRefreshing(false);

                    // A page with fewer than 10 items counts as the last one; a full last page
                    // costs one more request that returns empty.
                    if(paginate.getData().length < 10) {
                         reachTheEnd = true;
                    }
                    if(paginate.getData().length > 0) {
                        // Example: if page 3 returns no items, this.page stays at 2, so the next
                        // scroll asks for page 3 again.
                        this.page = page;
                    }
                    adapter.setArticles(paginate.getData(), page == 1);
                    // The empty view is shown only when the adapter has no items after the update.
                    binding.emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                    if(page == 1) {
                        // After page 1 loads, the list goes back to the top so the fresh first
                        // item is in view.
                        smoothScrollToPosition(0);
                    }
                }, e -> {
                    // On error only the spinner stops; page and reachTheEnd stay as they were, so
                    // the next scroll asks for the same page again.
                    binding.swiperefresh.setRefreshing(false);

                    e.printStackTrace();
                });
    }

    private void showEvent(long id) {
        if (preparing)
            return;
        preparing = true;
        ASApi.getApi(getContext()).getEvent(id)
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .subscribe(event -> {
                    preparing = false;
                    // The event reaches EventActivity through Application, and the intent below
                    // carries no extras.
                    Application.setTransactionEvent(event);
                    startActivity(new Intent(getActivity(), EventActivity.class));
                }, e -> {
                    preparing = false;

                    e.printStackTrace();
                });
    }
}
