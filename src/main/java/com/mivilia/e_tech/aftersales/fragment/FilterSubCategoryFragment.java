/*
 * Shows one subcategory's children as a selectable list and reports the chosen child ids to a
 * listener. newInstance packs the page position, the subcategory and the preselected ids into the
 * arguments, the last two as JSON strings. onCreate decodes them to build a header row, one row
 * per child and the starting selection. The adapter reports selection changes through onIds, and
 * they are forwarded with the position and the subcategory id. Between onAttach and onDetach the
 * fragment listens on the default EventBus, where a FilterResetEvent clears the selection.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivilia.e_tech.aftersales.adapter.FilterOptionAdapter;
import com.mivilia.e_tech.aftersales.adapter.FilterOptionAdapter.Option;
import com.mivilia.e_tech.aftersales.domain.CategoryV2;
import com.mivilia.e_tech.databinding.FragmentFilterOtherBinding;
import com.mivilia.e_tech.event.FilterResetEvent;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterSubCategoryFragment extends BaseFragment {
	public static final String EXTRA_POSITION = "extra_position";
	public static final String EXTRA_SUB_CATEGORY = "extra_sub_category";
	public static final String EXTRA_SELECTED_IDS = "extra_selected_ids";

	private Listener mListener;

	private FilterOptionAdapter adapter;

	private CategoryV2 mSubCat;
	/**
	 * Echoed back to the listener so the caller can tell which page the ids belong to.
	 */
	private int position;
	/**
	 * Starts empty so the adapter gets a list when no ids were passed.
	 */
	private ArrayList<Long> selectedIds = new ArrayList<>();

	public static FilterSubCategoryFragment newInstance(int position, CategoryV2 subCat, ArrayList<Long> selectedIds) {
		FilterSubCategoryFragment fragment = new FilterSubCategoryFragment();

		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_POSITION, position);
		// Both objects travel in the Bundle as Gson JSON strings.
		bundle.putString(EXTRA_SUB_CATEGORY, new Gson().toJson(subCat));
		bundle.putString(EXTRA_SELECTED_IDS, new Gson().toJson(selectedIds));

		fragment.setArguments(bundle);
		return fragment;
	}

	private FragmentFilterOtherBinding binding;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			String catJson = args.getString(EXTRA_SUB_CATEGORY);
			if (catJson != null) {
				mSubCat = new Gson().fromJson(catJson, CategoryV2.class);
			}
			position = args.getInt(EXTRA_POSITION);
			String idsJson = args.getString(EXTRA_SELECTED_IDS);
			if (idsJson != null) {
				// The TypeToken keeps the Long element type that erasure would drop, so the
				// numbers decode as Longs rather than Gson's default Doubles.
				Type t = new TypeToken<ArrayList<Long>>() {}.getType();
				selectedIds = new Gson().fromJson(idsJson, t);
			}
		}

		// Without a subcategory no options or adapter are built, and onCreateView hands the list a
		// null adapter.
		if (mSubCat == null) return;

		ArrayList<Option> options = new ArrayList<>();
		options.add(new Option(FilterOptionAdapter.TYPE_HEADER, mSubCat.getName()));
		for (CategoryV2 c : mSubCat.getSons()) {
			// Each child becomes a row holding its name and id.
			options.add(new Option(c.getName(), c.getId()));
		}

		adapter = new FilterOptionAdapter(options, true);
		adapter.setSelected(selectedIds);

		adapter.setOptionListener(new FilterOptionAdapter.OptionListener() {
			@Override
			public void onIds(ArrayList<Long> ids) {
				// Forwards the ids together with this page's position and the subcategory's own
				// id.
				if (mListener != null) mListener.onCategoryIds(position, mSubCat.getId(), ids);
			}

			@Override
			public void onOption(Option option) {

			}

			@Override
			public void onClearOption(Option option) {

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
		// The cast makes the call resolve to the list overload of setSelected, passing null on
		// reset.
		adapter.setSelected((ArrayList<Long>) null);
	}

	public FilterSubCategoryFragment setListener(Listener t) {
		mListener = t;
		return this;
	}

	public interface Listener {
		void onCategoryIds(int position, long subCatId, ArrayList<Long> subSubCatIds);
	}
}
