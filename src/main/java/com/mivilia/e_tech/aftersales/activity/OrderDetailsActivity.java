/*
 * Renders one order passed as JSON in EXTRA_ORDER: header, payment method, receipt type, delivery
 * info, one row per purchased good, price breakdown, comment, logistics and paid notice. The
 * subtotal and the VIP and gift-card deductions are summed from the goods, while the paid total
 * comes from the order itself. Each good row has a refund action that confirms in a dialog,
 * submits through ASApi and posts the updated good on the EventBus. Tapping a row opens
 * ProductActivity only after checking that the good is still on sale. Live chat hands the order's
 * details to UDeskUtil.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Order;
import com.mivilia.e_tech.aftersales.domain.OrderDetail;
import com.mivilia.e_tech.aftersales.domain.ShippingInfo;
import com.mivilia.e_tech.aftersales.domain.User;
import com.mivilia.e_tech.aftersales.utils.UDeskHelper;
import com.mivilia.e_tech.aftersales.widget.CartGoodView;
import com.mivilia.e_tech.utils.ViewUtils;
import com.mivilia.e_tech.databinding.ActivityAsOrderDetailsBinding;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;
import com.mivilia.e_tech.utils.DialogUtils;
import com.mivilia.e_tech.utils.UDeskUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public class OrderDetailsActivity extends BaseActivity {
    public static final String EXTRA_ORDER = "extra_order";
    private ActivityAsOrderDetailsBinding binding;
    private Order mOrder;
    private OrderDetail mOrderDetail;
    /**
     * Blocks overlapping showProduct calls. It is set before the good request and cleared on every
     * completion path of both the good request and the brand request.
     */
    private boolean preparing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String orderJson = getIntent().getStringExtra(EXTRA_ORDER);
        if (orderJson != null) {
            // The order arrives as a Gson JSON string, matching how OrdersActivity serializes it,
            // so field names must agree on both sides.
            mOrder = new Gson().fromJson(orderJson, Order.class);
        }

        enableNavBack();
        setTitle(R.string.order_details);

        binding.brand.setText(mOrder.getBrand().getName());
        binding.cartBrand.setText(mOrder.getBrand().getName());
        String[] statusArr = getResources().getStringArray(R.array.order_status);
        // The order status is an index into the order_status string array. OrdersActivity indexes
        // the same array the same way. This text is replaced by carrier and tracking number if
        // shipping info arrives later.
        binding.status.setText(statusArr[mOrder.getStatus()]);

        binding.ivOrderNo.setText(mOrder.getTradeNo());
        binding.ivOrderNo.setTextSizeInfo(13);

        mOrderDetail = mOrder.getDetail();

        binding.ivDate.setText(mOrderDetail.getCreatedAt());

        if (!TextUtils.isEmpty(mOrderDetail.getType())) {
            // Payment type is matched by substring, in this order: any type containing "Wechat" or
            // "Ali" gets a localized label. Other non-empty types are shown as they are, and an
            // empty type leaves the field untouched.
            if (mOrderDetail.getType().contains("Wechat")) {
                binding.ivPayment.setText(getString(R.string.wechat_pay));
            } else if (mOrderDetail.getType().contains("Ali")) {
                binding.ivPayment.setText(getString(R.string.alipay));
            } else {
                binding.ivPayment.setText(mOrderDetail.getType());
            }
        }

        // The receipt divider and value are made visible only when a receipt exists; otherwise
        // they keep their layout visibility.
        if (mOrderDetail.getReceipt() != null) {
            binding.receiptLine.getRoot().setVisibility(View.VISIBLE);
            binding.ivReceipt.setVisibility(View.VISIBLE);
            binding.ivReceipt.setText(getReceiptType());
        }

        binding.address.setText(mOrderDetail.getDeliverAddress());
        binding.namePhone.setText(mOrderDetail.getDeliverName() + "\u00a0 \u00a0 \u00a0" + mOrderDetail.getDeliverPhoneNum());

        final Order.OrderGood[] goods = mOrder.getGoods();
        // Floats accumulate over the goods. For example, goods at 99.5 x 2 and 10 x 1 give a
        // subtotal of 209. Each good's VIP and gift-card deductions are added as stored, not
        // multiplied by count.
        float totalPrice = 0;
        float vipDeductionPrice = 0;
        float giftcardDeductionPrice = 0;
        for (Order.OrderGood mOrderGood : goods) {
            totalPrice += (mOrderGood.getPrice() * mOrderGood.getCount());
            vipDeductionPrice += mOrderGood.getVipDeductionPrice();
            giftcardDeductionPrice += mOrderGood.getGiftCardDeductionPrice();

            CartGoodView goodView = new CartGoodView(this);
            // Both lambdas capture this iteration's mOrderGood, so each row refunds and opens its
            // own good.
            goodView.setOrderGood(mOrderGood, v -> refundOrderGood(mOrder.getId(), mOrderGood));
            goodView.setOnClickListener(v -> {
                showProduct(mOrder.getBrand().getId(), mOrderGood.getGoodId());
            });
            binding.cartItems.addView(goodView);
        }

        binding.goodsPrice.setText(getString(R.string.price, totalPrice));

        // Naming the tier needs the stored user, so with no stored user the deduction row is
        // hidden even when deductions exist.
        User mUser = mPrefs.getJLUser();

        if (vipDeductionPrice == 0 || mUser == null) {
            binding.tierDiscountBlock.setVisibility(View.GONE);
        } else {
            String vipGrade = mUser.getUserVip().getVipGrade();
            int tierRes = R.string.tier_ordinary;

            // tier name resource is looked up by grade, falling back to the ordinary tier
            int id = getResources().getIdentifier("tier_" + vipGrade, "string", getPackageName());
            // getIdentifier returns 0 when no string resource named "tier_" plus the grade exists.
            // In that case the ordinary tier label is kept.
            if (id != 0) {
                tierRes = id;
            }
            binding.tierDiscountTitle.setText(getString(R.string.tier_discount, getString(tierRes)));
            binding.tierDiscount.setText("- " + getString(R.string.price, vipDeductionPrice));
        }

        // The block is hidden only when the summed gift-card deduction is exactly 0.
        if (giftcardDeductionPrice == 0) {
            binding.giftcardDeductionBlock.setVisibility(View.GONE);
        } else {
            binding.giftcardDeduction.setText("- " + getString(R.string.price, giftcardDeductionPrice));
        }

        // The paid total is the order's own figure, not the subtotal minus the deductions computed
        // above.
        binding.actualTotal.setText(getString(R.string.price, mOrder.getPaidPrice()));

        if (TextUtils.isEmpty(mOrder.getComment())) {
            binding.commentLine.getRoot().setVisibility(View.GONE);
            binding.commentBlock.setVisibility(View.GONE);
        } else {
            binding.comment.setText(mOrder.getComment());

            // Line count is known only after layout, so the check is deferred by 100 ms. A comment
            // that fits on one line is right-aligned, and a wrapped one is left-aligned.
            binding.comment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (binding.comment.getLineCount() <= 1) {
                        binding.comment.setGravity(Gravity.RIGHT);
                    } else {
                        binding.comment.setGravity(Gravity.LEFT);
                    }
                }
            }, 100);
        }

        // Shipping info is requested only for orders with a logistics number. On success, the
        // status line shows carrier and tracking number, and the first entry of the data array
        // fills the detail and time fields.
        if (!TextUtils.isEmpty(mOrder.getLogisticsNumber())) {
            ASApi.getApi(this).getOrderShippingInfo(mOrder.getId())
                    .subscribe(shippingInfo -> {
                        if (shippingInfo != null) {
                            // When the paid-comment notice, shown at the end of onCreate, is also
                            // present, the status block gets a 10 dp top margin.
                            if (!TextUtils.isEmpty(mOrder.getPaidComment())) {
                                ((LinearLayout.LayoutParams) binding.statusBlock.getLayoutParams()).topMargin = ViewUtils.dp2px(this, 10);
                            }
                            binding.statusBlock.setVisibility(View.VISIBLE);
                            binding.status.setText(shippingInfo.getCom() + ": " + shippingInfo.getNu());

                            if (shippingInfo.getData() != null && shippingInfo.getData().length > 0) {
                                ShippingInfo.Data data = shippingInfo.getData()[0];
                                binding.tvStatusDetail.setText(data.getContext());
                                binding.tvStatusTime.setText(data.getTime());
                            }
                        }
                    }, Throwable::printStackTrace);
        }

        if (!TextUtils.isEmpty(mOrder.getPaidComment())) {
            binding.notificationBlock.setVisibility(View.VISIBLE);
            binding.tvNotification.setText(mOrder.getPaidComment());
        }

        binding.btnLivechat.setOnClickListener(v -> contact());
    }


    /**
     * Maps the receipt type to a label. "Personal" must match exactly, while "Business" and "VAT"
     * match ignoring case. Any other type is returned unchanged.
     */
    private String getReceiptType() {
        String type = mOrderDetail.getReceipt().getType();
        if (type.equals("Personal")) {
            return getString(R.string.personal);
        } else if (type.equalsIgnoreCase("Business")) {
            return getString(R.string.business);
        } else if (type.equalsIgnoreCase("VAT")) {
            return getString(R.string.vat);
        }
        return type;
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityAsOrderDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /**
     * On confirm, the UDeskHelper customer init and the refund request are started independently,
     * and neither waits for the other. On refund success, the good's status is set locally to
     * REFUNDING. That same object, which is also held in mOrder's goods, is then posted on the
     * default EventBus for subscribers, and a notice dialog follows. Failures are only printed.
     */
    protected void refundOrderGood(final long orderId, final Order.OrderGood good) {
        DialogUtils.showJL(this,
                getString(R.string.confirm_order_refund),
                getString(R.string.describe_order_refund),
                getString(R.string.go_refund),
                getString(R.string.back),
                true,
                new ConfirmDialogFragment.Listener() {
                    @Override
                    public void onPositive(ConfirmDialogFragment fragment) {
                        fragment.dismiss();

                        UDeskHelper.getInstance(getApplicationContext(), mPrefs.getJLUser())
                                .initCustomer()
                                .subscribe(initCustomerBean -> {
                                }, Throwable::printStackTrace);

                        ASApi.getApi(OrderDetailsActivity.this).refundOrderGood(orderId, good)
                                .subscribe(refund -> {
                                    good.setStatus(Order.GoodStatus.REFUNDING.value());
                                    EventBus.getDefault().post(good);
                                    showOrderCancellationSubmitted();
                                }, Throwable::printStackTrace);
                    }

                    @Override
                    public void onNegative(ConfirmDialogFragment fragment) {
                    }
                });
    }

    private void showOrderCancellationSubmitted() {
        DialogUtils.showJL(this,
                null,
                getString(R.string.order_cancellation_submitted),
                getString(R.string.ok),
                null,
                false,
                null);
    }

    /**
     * Loads the order link, brand name and trade number into the chat source data before opening
     * the chat, so the session carries this order's context.
     */
    private void contact() {
        UDeskUtil.updateSourceKVs(mPrefs.getJLUser(), 1, UDeskUtil.getOrderLink(mOrder.getId()), mOrder.getBrand().getName(), mOrder.getTradeNo());
        UDeskUtil.entryChat(OrderDetailsActivity.this, mPrefs.getJLUser());
    }

    /**
     * Checks availability before navigating. A good with status 0 shows a not-available toast.
     * Otherwise the brand is fetched and both brand and good go to ProductActivity as JSON. An
     * HTTP 404 for the good shows a different toast, other HTTP codes show nothing, and non-HTTP
     * errors are printed.
     */
    private void showProduct(final long brandId, final long goodId) {
        if (preparing) {
            return;
        }

        preparing = true;

        ASApi.getApi(this)
                .getGood(brandId, goodId)
                .subscribe(good -> {
                    if (good.getStatus() == 0) {
                        preparing = false;
                        showCustomToast(R.string.product_not_available);
                    } else {
                        ASApi.getApi(this)
                                .getBrand(brandId)
                                .subscribe(brand -> {
                                    preparing = false;

                                    Intent intent = new Intent(this, ProductActivity.class);
                                    intent.putExtra("extra_brand", new Gson().toJson(brand));
                                    intent.putExtra("extra_good", new Gson().toJson(good));
                                    startActivity(intent);
                                }, e -> {
                                    preparing = false;
                                    e.printStackTrace();
                                });
                    }
                }, e -> {
                    preparing = false;

                    if (e instanceof HttpException) {
                        HttpException exception = (HttpException) e;
                        if (exception.code() == 404) {
                            showCustomToast(R.string.good_not_available);
                        }
                    } else {
                        e.printStackTrace();
                    }
                });

    }

}
