package com.mivilia.e_tech.aftersales.activity;

import android.os.Bundle;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.fragment.JLCartFragment;
import com.mivilia.e_tech.databinding.ActivityCartBinding;

/**
 * The shopping bag as a screen of its own, opened from the cart icons outside the main tabs. It
 * hosts the same JLCartFragment as the bag tab, in its non-tab mode.
 */
public class CartActivity extends BaseActivity {

    private ActivityCartBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableNavBack();
        setTitle(R.string.shopping_cart);

        // On recreation the fragment manager restores the fragment already added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, JLCartFragment.newInstance(false))
                    .commit();
        }
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityCartBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }
}
