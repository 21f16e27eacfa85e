/*
 * Builds the single-choice price filter list and reports the chosen range to a listener. onCreate
 * reads the starting min and max from the arguments, where -1 means unset. It maps them to a
 * preset row, the last row or the editable custom row at index 1. Choices reach
 * Listener.onPriceRange, where a null bound means no limit on that side. Between onAttach and
 * onDetach the fragment listens on the default EventBus, so a FilterResetEvent clears both the
 * selection and the custom row's bounds.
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

import com.mivilia.e_tech.aftersales.adapter.FilterOptionAdapter;
import com.mivilia.e_tech.aftersales.adapter.FilterOptionAdapter.Option;
import com.mivilia.e_tech.databinding.FragmentFilterOtherBinding;
import com.mivilia.e_tech.event.FilterResetEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterPriceFragment extends BaseFragment {
	public static final String EXTRA_MIN = "extra_min";
	public static final String EXTRA_MAX = "extra_max";

	private Listener mListener;

	private FilterOptionAdapter adapter;

	private int low;
	private int high;

	public static FilterPriceFragment newInstance(int min, int max) {
		FilterPriceFragment fragment = new FilterPriceFragment();

		Bundle bundle = new Bundle();

		bundle.putInt(EXTRA_MIN, min);
		bundle.putInt(EXTRA_MAX, max);

		fragment.setArguments(bundle);
		return fragment;
	}

	private FragmentFilterOtherBinding binding;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			// -1 is the "no bound" marker that the selection code below and onFilterReset both
			// rely on.
			low = args.getInt(EXTRA_MIN, -1);
			high = args.getInt(EXTRA_MAX, -1);
		}
		ArrayList<Option> options = new ArrayList<>();
		options.add(new Option(FilterOptionAdapter.TYPE_HEADER, "价格区间"));
		options.add(new Option(FilterOptionAdapter.TYPE_MIN_RANGE)); // custom range
		options.add(new Option(0, 500));
		options.add(new Option(501, 1000));
		options.add(new Option(1001, 3000));
		options.add(new Option(3001, 6000));
		options.add(new Option(6001, 10000));
		options.add(new Option(FilterOptionAdapter.TYPE_VALUE_RANGE, "¥10000+"));

		// Index into options: 0 is the header, 1 the custom row, 2 to 6 the presets and the last
		// the text row.
		int selected = -1;
		if (low != -1 || high != -1) {
			// A lower bound of 10000 with no upper bound selects the last row.
			if (low == 10000 && high == -1) {
				selected = options.size() - 1;
			} else {
				// Starts at 2 to skip the header and the custom row; for example low 501 and high
				// 1000 matches index 3.
				for (int i = 2; i < options.size(); i++) {
					if (low == options.get(i).min && high == options.get(i).max) {
						selected = i;
						break;
					}
				}
				// A pair matching no preset, such as 200 to 800, goes into the custom row, which
				// takes those bounds.
				if (selected == -1) {
					selected = 1;
					options.get(selected).min = low;
					options.get(selected).max = high;
				}
			}
		} else {
			// With neither bound set, the custom row is preselected.
			selected = 1;
		}

		adapter = new FilterOptionAdapter(options);

		adapter.setSelected(selected);
		adapter.setOptionListener(new FilterOptionAdapter.OptionListener() {
			@Override
			public void onIds(ArrayList<Long> ids) {

			}

			@Override
			public void onOption(Option option) {
				if (mListener != null) {
					// A row carrying text sends only its digits as the minimum with no maximum, so
					// "¥10000+" yields 10000 and null.
					if (option.text != null) {
						mListener.onPriceRange(Integer.parseInt(option.text.replaceAll("\\D+","")), null);
					} else {
						mListener.onPriceRange(option.min, option.max);
					}
				}
			}

			@Override
			public void onClearOption(Option option) {
				if (mListener != null) {
					// Both null tells the listener the price filter is removed.
					mListener.onPriceRange(null, null);
				}
			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = FragmentFilterOtherBinding.inflate(inflater);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
		binding.rvData.setLayoutManager(layoutManager);
		binding.rvData.setItemViewCacheSize(10);
		binding.rvData.setAdapter(adapter);

		return binding.getRoot();
	}

	@Override
	public void onAttach(@NonNull Context context) {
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
		// Resets the custom row to the -1 markers used in onCreate, redraws only that row, then
		// drops the selection.
		Option custom = adapter.getOptions().get(1);
		if (custom.type == FilterOptionAdapter.TYPE_MIN_RANGE) {
			custom.min = -1;
			custom.max = -1;
		}

		adapter.notifyItemChanged(1);
		adapter.setSelected(-1);
	}

	/**
	 * Returns this so it can be chained after newInstance.
	 */
	public FilterPriceFragment setListener(Listener t) {
		mListener = t;
		return this;
	}

	public interface Listener {
		void onPriceRange(Integer min, Integer max);
	}
}
