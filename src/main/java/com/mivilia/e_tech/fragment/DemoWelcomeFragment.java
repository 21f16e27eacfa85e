/*
 * Shows a welcome dialog whose default texts are replaced by congratulation strings when the demo
 * flag is false, and each time its view is built it moves the stored demo-welcome value on: 1
 * becomes 2 and 3 becomes 0, while other values stay.
 */
package com.mivilia.e_tech.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.app.Prefs;
import com.mivilia.e_tech.databinding.FragmentDemoWelcomeBinding;

public class DemoWelcomeFragment extends DialogFragment {
    public static final String EXTRA_IS_DEMO = "extra_is_demo";
    private FragmentDemoWelcomeBinding binding;
    private boolean isDemo;

    public static DemoWelcomeFragment newInstance(boolean isDemo) {
        DemoWelcomeFragment f = new DemoWelcomeFragment();
        Bundle b = new Bundle();
        b.putBoolean(EXTRA_IS_DEMO, isDemo);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);

        Bundle args = getArguments();
        // Without arguments isDemo stays false, so the congratulation texts are shown.
        if (args != null)
            isDemo = args.getBoolean(EXTRA_IS_DEMO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDemoWelcomeBinding.inflate(inflater);
        if (!isDemo) {
            binding.title.setText(R.string.congratulations);
            binding.message.setText(R.string.congratulations_desc);
        }

        final View root = binding.getRoot();
        // Deferred until after layout so the background can take the root's measured height.
        root.post(() -> {
            binding.bg.setImageResource(R.drawable.dialog_bg);
            binding.bg.getLayoutParams().height = root.getHeight();
        });

        // Runs on every view creation, including after recreation; since 2 and 0 are not
        // rewritten, a repeated run leaves the value where the first run put it.
        Prefs s = Prefs.get(getContext());
        if (s.getDemoWelcome() == 1)
            s.setDemoWelcome(2);
        else if (s.getDemoWelcome() == 3)
            s.setDemoWelcome(0);

        // The x control only dismisses; no result is reported to any caller.
        binding.x.setOnClickListener(view -> dismiss());

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
