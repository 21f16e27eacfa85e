/*
 * Final checkout screen, with navigation disabled and two exits. One exit opens OrdersActivity
 * with a reload request. The other returns to MainActivity's store home with extra_show_jl_home
 * set. Both exits set RESULT_OK and finish, so whatever started checkout gets a success result
 * either way.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.databinding.ActivityAsOrderConfirmedBinding;

public class OrderConfirmedActivity extends BaseActivity {

    private ActivityAsOrderConfirmedBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.checkout);
        disableNav();

        binding.textView2.setText(R.string.order_confirmed_tips);
        binding.btnMyOrders.setOnClickListener(v -> goMyOrders());
        binding.btnBack.setOnClickListener(v -> backToStore());
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityAsOrderConfirmedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    private void goMyOrders() {
        Intent intent = new Intent(this, OrdersActivity.class);
        // OrdersActivity reads EXTRA_RELOAD in onNewIntent and refetches when it is true.
        intent.putExtra(OrdersActivity.EXTRA_RELOAD, true);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }

    private void backToStore() {
        setResult(RESULT_OK);
        finish();
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is reused and receives this
        // extra through its new intent.
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("extra_show_jl_home", true);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }
}
