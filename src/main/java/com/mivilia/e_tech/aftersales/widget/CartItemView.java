/*
 * Renders one brand's group in the cart: the brand name, a CartGoodView per good, a styled
 * subtotal and a comment field. getCartItemWithComment writes the comment text back into the same
 * CartItem. Focus changes on the comment field go to an optional listener.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.CartGood;
import com.mivilia.e_tech.aftersales.domain.CartItem;
import com.mivilia.e_tech.utils.ViewUtils;

public class CartItemView extends LinearLayout {
    private TextView tvName, tvTotal;
    private EditText etComment;
    private LinearLayout llGoods;
    private CartItem mItem;
    private Listener mListener;

    public CartItemView(Context context) {
        this(context, null);
    }

    public CartItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_cart_item, this);

        tvName = (TextView) findViewById(R.id.brand_name);
        llGoods = (LinearLayout) findViewById(R.id.brand_goods);
        tvTotal = (TextView) findViewById(R.id.brand_total);
        etComment = (EditText) findViewById(R.id.et_comment);

        // While the comment field is being touched, the parent is told not to intercept, so the
        // field can scroll its own text inside a scrolling container; the lock is lifted on finger
        // up. Returning false lets the EditText still handle the event.
        etComment.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        etComment.setOnFocusChangeListener((v, hasFocus) -> {
            if (null != mListener) {
                mListener.onFocusChange(v, hasFocus);
            }
        });
    }

    /**
     * Views for the goods are appended to llGoods without clearing it first.
     */
    public void setCartItem(CartItem cartItem) {
        mItem = cartItem;
        tvName.setText(cartItem.getBrand().getName());

        float subTotal = 0;
        for (CartGood cartGood: cartItem.getGoods()) {
            // The subtotal is the sum of price times count, rounded up once for display.
            subTotal += cartGood.getPrice() * cartGood.getCount();
            CartGoodView cartGoodView = new CartGoodView(getContext());
            cartGoodView.setCartItem(cartGood);
            llGoods.addView(cartGoodView);
        }

        String totalLabel = getContext().getString(R.string.sub_total, Math.ceil(subTotal));
        // Styling splits around the yen sign. Text before the sign, except the character just
        // before it, gets the regular font at 0.56 size; the sign and amount get the bold font,
        // with the sign itself at 0.67. Example: in "Total ¥30" the sign is at 6, so regular
        // covers indices 0 to 4 and bold covers 6 to 8.
        int pos = totalLabel.indexOf("¥");
        SpannableString spannableString = new SpannableString(totalLabel);
        spannableString.setSpan(ViewUtils.getTypefaceSpan(ViewUtils.getRegularFont(getContext())), 0, pos - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(ViewUtils.getTypefaceSpan(ViewUtils.getBoldFont(getContext())), pos, totalLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.56f), 0, pos - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.67f), pos, pos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTotal.setText(spannableString);
    }

    /**
     * Must follow setCartItem; it stores the current comment text in the bound item and returns
     * that same item.
     */
    public CartItem getCartItemWithComment() {
        mItem.setComment(etComment.getText().toString());
        return mItem;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onFocusChange(View v, boolean hasFocus);
    }
}
