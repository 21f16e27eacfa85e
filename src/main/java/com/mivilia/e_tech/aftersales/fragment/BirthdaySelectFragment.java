/*
 * A dialog without a title that lets the user pick a birthday month and day on two pickers, and
 * reports the result as a string through a listener. The starting value comes from the arguments
 * and falls back to "1-1" when it is missing or empty. Its month and day are read back through
 * TimeUtils to set the pickers' starting positions. Each selection rewrites the stored string with
 * TimeUtils.updateDate. OK passes the current string to the listener, if one is set, and then
 * dismisses; Cancel only dismisses.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.databinding.FragmentBirthdaySelectBinding;
import com.mivilia.e_tech.utils.TimeUtils;

import java.util.Arrays;
import java.util.List;

public class BirthdaySelectFragment extends DialogFragment {

    private static final String EXTRA_BIRTHDAY = "extra_birthday";
    private FragmentBirthdaySelectBinding binding;
    /**
     * Kept only in this field and not in the arguments, so after the dialog is recreated it is
     * null until setListener is called again, and OK then only dismisses.
     */
    private Listener mListener;
    private String birthday;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE, theme = R.style.Layer;
        setStyle(style, theme);

        Bundle args = getArguments();
        if (args != null) {
            birthday = args.getString(EXTRA_BIRTHDAY);
        }
        // Covers both a missing argument and an empty string, so the pickers always start from a
        // value.
        if (TextUtils.isEmpty(birthday)) {
            birthday = "1-1";
        }
    }

    public static BirthdaySelectFragment newInstance(String birthday) {
        BirthdaySelectFragment fragment = new BirthdaySelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BIRTHDAY, birthday);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentBirthdaySelectBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List data = Arrays.asList(getResources().getStringArray(R.array.months));
        binding.monthPicker.setData(data);

        binding.monthPicker.setOnItemSelectedListener((picker, data1, position) -> {
            // Picker positions start at 0, so position 2 passes "3" as the month, with null for
            // the day, and the day picker is told that month 3 is now selected.
            birthday = TimeUtils.get(getContext()).updateDate(birthday, (position + 1) + "", null);
            binding.dayPicker.setMonth(position + 1);
        });

        binding.dayPicker.setOnItemSelectedListener((picker, data12, position) -> {
            // Same mapping for the day: position 0 passes "1", with null for the month.
            birthday = TimeUtils.get(getContext()).updateDate(birthday, null, (position + 1) + "");
        });

        // The month and day read here become 0-based positions below, for example month 3 and day
        // 15 select positions 2 and 14.
        int month = TimeUtils.getMonthInDate(birthday);
        int day = TimeUtils.getDayInDate(birthday);

        binding.monthPicker.setSelectedItemPosition(month - 1, false);
        binding.dayPicker.setSelectedItemPosition(day - 1, false);

        binding.btnCancel.setOnClickListener(v -> {
            dismiss();
        });

        binding.btnOk.setOnClickListener(v -> {
            onConfirm();
        });
    }

    /**
     * The listener is called before dismiss, so it receives the string as built by the last picker
     * selection.
     */
    private void onConfirm() {
        if (mListener != null) {
            mListener.onSelect(birthday);
        }
        dismiss();
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    public interface Listener {
        void onSelect(String d);
    }
}
