/*
 * Hosts a pager with two tabs: the category list first and the brand list second. Swiping is
 * turned off, so in this code the page changes only through the tab strip or a
 * CategoriesBrandsEvent. While attached, the fragment listens on the default EventBus and takes
 * the sticky event on the main thread. The search bar only opens SearchActivity on tap or
 * ScanQRActivity on scan; keywords and clears are ignored here.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayoutMediator;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.ScanQRActivity;
import com.mivilia.e_tech.aftersales.activity.SearchActivity;
import com.mivilia.e_tech.aftersales.widget.SearchView;
import com.mivilia.e_tech.databinding.FragmentJlCategoryBinding;
import com.mivilia.e_tech.event.CategoriesBrandsEvent;
import com.mivilia.e_tech.utils.ViewUtils;

import dev.b3nedikt.reword.Reword;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JLCategoryFragment extends Fragment {

    private FragmentJlCategoryBinding binding;
    private PagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentJlCategoryBinding.inflate(inflater);
        View view = binding.getRoot();
        // Top padding equal to the status bar height keeps the tab strip and search bar below the
        // status bar.
        view.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);
        // Reword re-applies string resources to the search view's tree, so its texts follow the
        // app's current strings.
        Reword.reword(binding.searchView);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration must stay paired with the unregister in onDetach, because EventBus throws
        // when an already-registered subscriber registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCategoriesBrands(CategoriesBrandsEvent event) {
        // A sticky event is delivered during register in onAttach, before onCreateView has set
        // binding, so the null check covers that case; the event is removed either way.
        if (binding != null && binding.pager != null) {
            // Passing false jumps straight to the requested tab index with no scroll animation.
            binding.pager.setCurrentItem(event.getTab(), false);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Swiping is disabled, so the pager moves only through tab clicks or setCurrentItem.
        binding.pager.setUserInputEnabled(false);
        adapter = new PagerAdapter(getChildFragmentManager(), getLifecycle());
        binding.pager.setAdapter(adapter);
        // Each tab gets a custom view: position 0 shows the categories label and every other
        // position shows the brands label.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(binding.tabLayout, binding.pager,
                (tab, position) -> {
                    // The view is inflated with no parent because the tab attaches it itself.
                    @SuppressLint("InflateParams") View tabView =
                            LayoutInflater.from(getContext()).inflate(R.layout.widget_tab_item, null, false);
                    ((TextView) tabView.findViewById(R.id.title))
                            .setText(position == 0 ? R.string.jl_categories2 : R.string.jl_brands);
                    tab.setCustomView(tabView);
                });
        // attach needs the pager adapter set above, since TabLayoutMediator fails if the pager has
        // no adapter.
        tabLayoutMediator.attach();
        binding.searchView.setListener(new SearchView.Listener() {
            @Override
            public void onClick() {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }

            @Override
            public void onSearch(String keyword) {

            }

            @Override
            public void onClear() {

            }

            @Override
            public void onScan() {
                startActivity(new Intent(getContext(), ScanQRActivity.class));
            }
        });
    }

    /**
     * Builds a new child fragment per position; FragmentStateAdapter saves and restores page state
     * through the child manager.
     */
    private class PagerAdapter extends FragmentStateAdapter {

        public PagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return position == 0 ? new JLCategoryListFragment() : new JLBrandsFragment();
        }

        @Override
        public int getItemCount() {
            // Must match the two labels the mediator assigns.
            return 2;
        }
    }
}
