/*
 * Dialog with a wheel picker for choosing a sort order. The options array holds the values handed
 * to the listener, and optionsText holds the labels shown, with matching indexes. Search mode
 * prepends one extra entry to both arrays. The choice lives in selectedOption: it is preselected
 * in the wheel, updated on each scroll and delivered when OK is tapped.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.databinding.FragmentSortOrderSelectBinding;

import java.util.Arrays;

public class SortOrderSelectFragment extends DialogFragment {

    private static final String EXTRA_OPTION = "extra_option";

    private static final String EXTRA_IS_SEARCH = "extra_is_search";

    private FragmentSortOrderSelectBinding binding;

    /**
     * Parallel to optionsText: wheel position i maps to options[i].
     */
    private String[] options;

    private String[] optionsText;

    private String selectedOption;

    private boolean isSearch;

    private Listener mListener;

    public interface Listener {
        void onSelect(String id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Layer);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedOption = bundle.getString(EXTRA_OPTION);
            isSearch = bundle.getBoolean(EXTRA_IS_SEARCH);
        }
        // The two resource arrays must have the same length for the index mapping to hold.
        options = getResources().getStringArray(R.array.sort_options);
        optionsText = getResources().getStringArray(R.array.sort_options_text);
        if (isSearch) {
            // Each array grows by one, takes the search entry at index 0, and gets the resource
            // array copied into indexes 1 onward. For example, 4 entries become 5.
            this.options = new String[this.options.length + 1];
            this.options[0] = getString(R.string.sort_search);
            System.arraycopy(getResources().getStringArray(R.array.sort_options), 0, this.options, 1, this.options.length - 1);
            this.optionsText = new String[this.optionsText.length + 1];
            this.optionsText[0] = getString(R.string.sort_search_text);
            System.arraycopy(getResources().getStringArray(R.array.sort_options_text), 0, this.optionsText, 1, this.optionsText.length - 1);
        }
    }

    public static SortOrderSelectFragment newInstance(String option) {
        return newInstance(option, false);
    }

    public static SortOrderSelectFragment newInstance(String option, boolean isSearch) {
        SortOrderSelectFragment f = new SortOrderSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_OPTION, option);
        bundle.putBoolean(EXTRA_IS_SEARCH, isSearch);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSortOrderSelectBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.wheelPicker.setData(Arrays.asList(optionsText));
        if (selectedOption != null) {
            // Preselects the matching position without animation. With no match the wheel stays at
            // its default position, but selectedOption keeps the passed value.
            for (int i = 0; i < options.length; i++) {
                if (selectedOption.equals(options[i])) {
                    binding.wheelPicker.setSelectedItemPosition(i, false);
                }
            }
        }
        // Every scroll replaces the choice; confirming without scrolling returns the initial
        // value.
        binding.wheelPicker.setOnItemSelectedListener((picker, data, position) -> selectedOption = options[position]);
        binding.btnCancel.setOnClickListener(v -> dismiss());
        binding.btnOk.setOnClickListener(v -> onConfirm());
    }

    private void onConfirm() {
        if (selectedOption == null) {
            // With nothing preset or scrolled, the first entry is returned, which is the search
            // entry in search mode.
            selectedOption = options[0];
        }
        if (mListener != null) {
            mListener.onSelect(selectedOption);
        }
        dismiss();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
