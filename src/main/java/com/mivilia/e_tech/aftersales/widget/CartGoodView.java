/*
 * Displays one purchased good, either as a cart entry through setCartItem or as an order line with
 * refund controls and status through setOrderGood. Each instance subscribes to the default
 * EventBus while it exists and is attached. OrderGood events that match the bound order line
 * refresh its status on the main thread, through the same setStatus path used when binding.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.CartGood;
import com.mivilia.e_tech.aftersales.domain.Order;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CartGoodView extends LinearLayout {
    /**
     * Order line bound by setOrderGood; it stays null in cart mode, so status events are ignored
     * there.
     */
    private Order.OrderGood mOGood;
    private TextView tvName, tvSku, tvPrice, tvNumber, tvGoodStatus, tvRefundComment;
    private ImageView ivImage;
    private Button btnRefund;

    public CartGoodView(Context context) {
        this(context, null);
    }

    public CartGoodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartGoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_cart_good, this);

        tvName = (TextView) findViewById(R.id.name);
        tvSku = (TextView) findViewById(R.id.sku);
        tvPrice = (TextView) findViewById(R.id.price);
        tvNumber = (TextView) findViewById(R.id.number);
        ivImage = (ImageView) findViewById(R.id.image);
        btnRefund = (Button) findViewById(R.id.btn_refund);
        tvGoodStatus = (TextView) findViewById(R.id.tv_good_status);
        tvRefundComment = (TextView) findViewById(R.id.refund_comment);

        // Registered from construction; onAttachedToWindow registers again only if a detach has
        // unregistered it, since EventBus throws on a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered on detach so the bus stops holding and calling a view that is off screen.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void setCartItem(CartGood cartGood) {
        tvName.setText(cartGood.getName());
        // The SKU row is shown only when a SKU exists; otherwise it keeps the visibility set in
        // the layout.
        if (cartGood.getSku() != null) {
            tvSku.setVisibility(View.VISIBLE);
            tvSku.setText(cartGood.getSku().getName());
        }
        // The price is rounded up to a whole number before formatting, so 12.1 displays as 13.
        tvPrice.setText(getContext().getString(R.string.price, Math.ceil(cartGood.getPrice())));
        tvNumber.setText("x" + cartGood.getCount());

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvNumber.getLayoutParams();
        // Cart mode drops the right margin of the count label.
        lp.rightMargin = 0;
        tvNumber.setLayoutParams(lp);
        Picasso.get()
                .load(cartGood.getCover())
                .stableKey(Util.stableUrl(cartGood.getCover()))
                .placeholder(R.mipmap.as_holder_2)
                .fit()
                .centerCrop()
                .into(ivImage);
    }

    public void setOrderGood(Order.OrderGood orderGood, View.OnClickListener refundClickListener) {
        mOGood = orderGood;
        tvName.setText(orderGood.getGoodName());
        if (orderGood.getSku() != null) {
            tvSku.setVisibility(View.VISIBLE);
            tvSku.setText(orderGood.getSkuName());
        }
        btnRefund.setOnClickListener(refundClickListener);
        setStatus(orderGood);

        Float price = orderGood.getPrice();
        // A missing price shows "¥--" instead of a number.
        tvPrice.setText(null == price ? "¥--" : getContext().getString(R.string.price, Math.ceil(price)));
        tvNumber.setText("x" + orderGood.getCount());
        Picasso.get()
                .load(orderGood.getCover())
                .stableKey(Util.stableUrl(orderGood.getCover()))
                .placeholder(R.mipmap.as_holder_2)
                .fit()
                .centerCrop()
                .into(ivImage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusChange(Order.OrderGood orderGood) {
        // Both the line id and the good id must match before the status is updated.
        if (mOGood != null && mOGood.getId() == orderGood.getId() && mOGood.getGoodId() == orderGood.getGoodId()) {
            setStatus(orderGood);
        }
    }

    /**
     * PAID shows the refund button and UNPAID leaves the views unchanged. Every other status hides
     * the button while keeping its space (INVISIBLE) and shows a status label.
     */
    private void setStatus(Order.OrderGood orderGood) {
        if (orderGood.getStatus() == Order.GoodStatus.PAID.value()) {
            btnRefund.setVisibility(View.VISIBLE);
        } else {
            if (orderGood.getStatus() != Order.GoodStatus.UNPAID.value()) {
                btnRefund.setVisibility(View.INVISIBLE);
                tvGoodStatus.setVisibility(View.VISIBLE);
                String[] statuses = getResources().getStringArray(R.array.order_good_status);
                // The status value is used directly as an index into the order_good_status array,
                // so the array order must follow the status values.
                tvGoodStatus.setText(statuses[orderGood.getStatus()]);
                // A refund comment from the data takes priority; without one, the refunding and
                // refunded statuses fall back to fixed tip strings, and other statuses show no
                // comment.
                if (orderGood.getRefundComment() != null) {
                    tvRefundComment.setVisibility(View.VISIBLE);
                    tvRefundComment.setText(orderGood.getRefundComment());
                } else if (orderGood.getStatus() == Order.GoodStatus.REFUNDING.value()) {
                    tvRefundComment.setVisibility(View.VISIBLE);
                    tvRefundComment.setText(R.string.order_status_tip_refunding);
                } else if (orderGood.getStatus() == Order.GoodStatus.REFUNDED.value()) {
                    tvRefundComment.setVisibility(View.VISIBLE);
                    tvRefundComment.setText(R.string.order_status_tip_refunded);
                }
            }
        }
    }
}
