/*
 * Filter page with two fixed options, built from the buy_online and buy_via_chat strings and shown
 * in one list. The preselected option index comes from the arguments, and FilterOptionAdapter
 * reports taps that the fragment maps onto its Listener: onSpecial(false) for the first option,
 * onSpecial(true) for the other, and onClearSpecial when an option is cleared. A FilterResetEvent
 * on the EventBus deselects everything.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.adapter.FilterOptionAdapter;
import com.mivilia.e_tech.databinding.FragmentFilterOtherBinding;
import com.mivilia.e_tech.event.FilterResetEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterOtherFragment extends BaseFragment {
    public static final String EXTRA_POSITION = "extra_position";

    /**
     * Position is the index of the option to preselect.
     */
    public static FilterOtherFragment newInstance(int position) {
        FilterOtherFragment fragment = new FilterOtherFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    private FragmentFilterOtherBinding binding;
    private FilterOptionAdapter adapter;
    private int position;
    private Listener mListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives -1; without any arguments position keeps its default of 0,
            // selecting the first option.
            position = args.getInt(EXTRA_POSITION, -1);
        }
        ArrayList<FilterOptionAdapter.Option> options = new ArrayList<>();
        options.add(new FilterOptionAdapter.Option(getString(R.string.buy_online)));
        options.add(new FilterOptionAdapter.Option(getString(R.string.buy_via_chat)));
        // Created in onCreate rather than onCreateView, so the adapter and its selection survive
        // view recreation.
        adapter = new FilterOptionAdapter(options);
        adapter.setSelected(position);
        adapter.setOptionListener(new FilterOptionAdapter.OptionListener() {
            @Override
            public void onOption(FilterOptionAdapter.Option option) {
                if (mListener != null) {
                    // Compares against the first option: choosing the via-chat option yields
                    // onSpecial(true), choosing the online one yields onSpecial(false).
                    mListener.onSpecial(!options.get(0).equals(option));
                }
            }

            @Override
            public void onIds(ArrayList<Long> ids) {

            }

            @Override
            public void onClearOption(FilterOptionAdapter.Option option) {
                if (mListener != null) {
                    mListener.onClearSpecial();
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentFilterOtherBinding.inflate(inflater);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        binding.rvData.setLayoutManager(layoutManager);
        // Keeps up to 10 off-screen item views cached.
        binding.rvData.setItemViewCacheSize(10);
        binding.rvData.setAdapter(adapter);
        return binding.getRoot();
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
        // Both the field and the adapter are reset; the field itself is read only in onCreate.
        this.position = -1;
        this.adapter.setSelected(-1);
    }




    /**
     * Returns this so the call can be chained after newInstance.
     */
    public FilterOtherFragment setListener(Listener listener) {
        this.mListener = listener;
        return this;
    }
    public interface Listener {
        void onSpecial(boolean yes);
        void onClearSpecial();
    }
}
