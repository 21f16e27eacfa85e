package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import billing.standin.PaymentProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.AddressBook;
import com.mivilia.e_tech.aftersales.domain.CartItem;
import com.mivilia.e_tech.aftersales.domain.DeductionInfo;
import com.mivilia.e_tech.aftersales.domain.DeliverInfo;
import com.mivilia.e_tech.aftersales.domain.GiftCard;
import com.mivilia.e_tech.aftersales.domain.ReceiptInfo;
import com.mivilia.e_tech.aftersales.domain.User;
import com.mivilia.e_tech.aftersales.widget.CartItemView;
import com.mivilia.e_tech.aftersales.widget.EditView;
import com.mivilia.e_tech.databinding.ActivityAsCheckoutBinding;
import com.mivilia.e_tech.event.WXPaySuccess;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;
import com.mivilia.e_tech.utils.DialogUtils;
import com.mivilia.e_tech.widget.GeneralItemView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Confirms an order and pays for it. The goods come as a CartItem[] JSON under EXTRA_CART_ITEMS,
 * grouped by brand, each group with a comment box. The screen shows the delivery address (the
 * default one at first; a tap picks another in the address book), the tier discount, an optional
 * gift-card deduction, an optional receipt, the payment methods every brand of the order supports
 * and the totals. Pay sends the order and hands the payment to the payment provider; a paid answer
 * leads to OrderConfirmedActivity, an unpaid one leaves the order unpaid and says so.
 */
public class CheckoutActivity extends BaseActivity {
    public static final String EXTRA_CART_ITEMS = "extra_cart_items";

    public static final int REQUEST_ADDRESS = 1;

    private ActivityAsCheckoutBinding binding;

    private CartItem[] mItems;
    private final ArrayList<CartItemView> itemViews = new ArrayList<>();

    private AddressBook mAddress;

    /** The payment channels all brands of the order support, known once every brand answered. */
    private boolean alipaySupported = true;
    private boolean wechatPaySupported = true;
    private int brandsPending;
    private String payChannel;

    private float goodsPrice;
    private float vipDeduction;
    private String vipGrade;
    private final ArrayList<GiftCard> giftCards = new ArrayList<>();
    private float giftCardBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableNavBack();
        setTitle(R.string.checkout);

        String json = getIntent().getStringExtra(EXTRA_CART_ITEMS);
        if (json != null) {
            mItems = new Gson().fromJson(json, CartItem[].class);
        }
        if (mItems == null || mItems.length == 0) {
            finish();
            return;
        }

        for (CartItem item : mItems) {
            CartItemView view = new CartItemView(this);
            view.setCartItem(item);
            binding.cartItems.addView(view);
            itemViews.add(view);
        }

        // address
        binding.addressBlock.setOnClickListener(v -> pickAddress());
        showAddress();
        loadDefaultAddress();

        // receipt
        binding.evDesignation.setTitle(getString(R.string.receipt_designation));
        binding.evTaxId.setTitle(getString(R.string.receipt_tax_id));
        binding.evRegisterAddress.setTitle(getString(R.string.receipt_register_address));
        binding.evRegisterNumber.setTitle(getString(R.string.receipt_register_number));
        binding.evDepositBank.setTitle(getString(R.string.receipt_deposit_bank));
        binding.evDepositNumber.setTitle(getString(R.string.receipt_deposit_number));
        binding.evSraRecipient.setTitle(getString(R.string.receipt_recipient));
        binding.evSraPhoneNumber.setTitle(getString(R.string.receipt_phone_number));
        binding.evSraDetailedAddress.setTitle(getString(R.string.receipt_detailed_address));

        binding.receiptToggle.setOnCheckedChangeListener((b, checked) ->
                binding.receiptBlock.setVisibility(checked ? View.VISIBLE : View.GONE));
        binding.rgType.setOnCheckedChangeListener((group, checkedId) -> showReceiptType());
        binding.separateToggle.setOnCheckedChangeListener((b, checked) ->
                binding.separateReceiptAddressBlock.setVisibility(checked ? View.VISIBLE : View.GONE));
        binding.receiptBlock.setVisibility(binding.receiptToggle.isChecked() ? View.VISIBLE : View.GONE);
        binding.separateReceiptAddressBlock.setVisibility(
                binding.separateToggle.isChecked() ? View.VISIBLE : View.GONE);
        if (binding.rgType.getCheckedRadioButtonId() == View.NO_ID) {
            binding.rbPersonal.setChecked(true);
        }
        showReceiptType();

        // payment
        setupPayView(binding.wechatPay, R.string.wechat_pay, PaymentProvider.CHANNEL_WECHAT_PAY);
        setupPayView(binding.alipay, R.string.alipay, PaymentProvider.CHANNEL_ALIPAY);
        binding.wechatPay.setVisibility(View.GONE);
        binding.alipay.setVisibility(View.GONE);
        loadPaymentMethods();

        // deductions and totals
        computeGoodsPrice();
        binding.giftcardDeductionBlock.setVisibility(View.GONE);
        binding.giftcardDeduction.setOnCheckedChangeListener((b, checked) -> showTotals());
        loadGiftCards();
        showTotals();

        binding.btnPay.setOnClickListener(v -> pay());
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityAsCheckoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK && data != null) {
            String json = data.getStringExtra(AddressBookActivity.EXTRA_SELECTED_ADDRESS);
            AddressBook address = json == null ? null : new Gson().fromJson(json, AddressBook.class);
            if (address != null) {
                mAddress = address;
                showAddress();
            } else {
                // Nothing picked, or the picked address was deleted: the default address, if any,
                // takes its place.
                mAddress = null;
                showAddress();
                loadDefaultAddress();
            }
        }
    }

    // ---------------------------------------------------------------- address

    private void loadDefaultAddress() {
        ASApi.getApi(this).getDefaultAddressBook()
             .doOnSubscribe(this::addToComposite)
             .subscribe(books -> {
                 if (mAddress == null && books != null && books.length > 0) {
                     mAddress = books[0];
                     showAddress();
                 }
             }, Throwable::printStackTrace);
    }

    private void showAddress() {
        if (mAddress == null) {
            binding.addressHint.setVisibility(View.VISIBLE);
            binding.editAddressBlock.setVisibility(View.GONE);
        } else {
            binding.addressHint.setVisibility(View.GONE);
            binding.editAddressBlock.setVisibility(View.VISIBLE);
            binding.name.setText(mAddress.getUserName());
            binding.phone.setText(mAddress.getPhoneNum());
            binding.address.setText(mAddress.getFullAddress());
        }
    }

    private void pickAddress() {
        Intent intent = new Intent(this, AddressBookActivity.class);
        intent.putExtra(AddressBookActivity.EXTRA_SELECTING, true);
        if (mAddress != null) {
            intent.putExtra(AddressBookActivity.EXTRA_SELECTED_ADDRESS, new Gson().toJson(mAddress));
        }
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    // ---------------------------------------------------------------- receipt

    private void showReceiptType() {
        int checked = binding.rgType.getCheckedRadioButtonId();
        boolean vat = checked == R.id.rb_vat;
        boolean business = checked == R.id.rb_business || vat;
        binding.businessBlock.setVisibility(business ? View.VISIBLE : View.GONE);
        binding.vatBlock.setVisibility(vat ? View.VISIBLE : View.GONE);
    }

    /**
     * The receipt the user asked for, or null after telling which field is missing.
     */
    private ReceiptInfo buildReceipt() {
        int checked = binding.rgType.getCheckedRadioButtonId();
        ReceiptInfo receipt = new ReceiptInfo();
        if (checked == R.id.rb_vat) {
            receipt.setType(ReceiptInfo.TYPE_VAT);
        } else if (checked == R.id.rb_business) {
            receipt.setType(ReceiptInfo.TYPE_BUSINESS);
        } else {
            receipt.setType(ReceiptInfo.TYPE_PERSONAL);
        }

        if (isMissing(binding.evDesignation, R.string.receipt_designation)) return null;
        receipt.setDesignation(binding.evDesignation.getText().trim());

        if (!ReceiptInfo.TYPE_PERSONAL.equals(receipt.getType())) {
            if (isMissing(binding.evTaxId, R.string.receipt_tax_id)) return null;
            receipt.setTaxId(binding.evTaxId.getText().trim());
        }

        if (ReceiptInfo.TYPE_VAT.equals(receipt.getType())) {
            if (isMissing(binding.evRegisterAddress, R.string.receipt_register_address)
                    || isMissing(binding.evRegisterNumber, R.string.receipt_register_number)
                    || isMissing(binding.evDepositBank, R.string.receipt_deposit_bank)
                    || isMissing(binding.evDepositNumber, R.string.receipt_deposit_number)) {
                return null;
            }
            receipt.setRegisterAddress(binding.evRegisterAddress.getText().trim());
            receipt.setRegisterPhoneNum(binding.evRegisterNumber.getText().trim());
            receipt.setBankName(binding.evDepositBank.getText().trim());
            receipt.setBankAccount(binding.evDepositNumber.getText().trim());
        }

        // The receipt goes to the delivery address unless another one is given.
        if (binding.separateToggle.isChecked()) {
            if (isMissing(binding.evSraRecipient, R.string.receipt_recipient)
                    || isMissing(binding.evSraPhoneNumber, R.string.receipt_phone_number)
                    || isMissing(binding.evSraDetailedAddress, R.string.receipt_detailed_address)) {
                return null;
            }
            receipt.setDeliverName(binding.evSraRecipient.getText().trim());
            receipt.setDeliverPhoneNum(binding.evSraPhoneNumber.getText().trim());
            receipt.setDeliverAddress(binding.evSraDetailedAddress.getText().trim());
        } else {
            fillFromAddress(receipt);
        }
        return receipt;
    }

    /** Fills the deliver fields with the chosen address. */
    private void fillFromAddress(DeliverInfo info) {
        info.setDeliverName(mAddress.getUserName());
        info.setDeliverPhoneNum(mAddress.getPhoneNum());
        info.setDeliverAddress(mAddress.getFullAddress());
        info.setAddressBookId(mAddress.getId());
    }

    private boolean isMissing(EditView field, int titleRes) {
        if (TextUtils.isEmpty(field.getText().trim())) {
            showCustomToast(getString(R.string.field_required, getString(titleRes)));
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- payment methods

    private void setupPayView(GeneralItemView view, int titleRes, String channel) {
        view.setTitle(getString(titleRes));
        view.setRightIconVisible(false);
        view.setToggleVisible(true);
        view.setToggleCheckedWithoutInvokeListener(false);
        view.setOnClickListener(v -> selectPayChannel(channel));
        view.setOnCheckedListener((b, checked) -> selectPayChannel(channel));
    }

    private void selectPayChannel(String channel) {
        payChannel = channel;
        binding.wechatPay.setToggleCheckedWithoutInvokeListener(
                PaymentProvider.CHANNEL_WECHAT_PAY.equals(channel));
        binding.alipay.setToggleCheckedWithoutInvokeListener(
                PaymentProvider.CHANNEL_ALIPAY.equals(channel));
    }

    /**
     * Asks every brand of the order which payments it takes; only the ones all of them take are
     * offered.
     */
    private void loadPaymentMethods() {
        LinkedHashSet<Long> brandIds = new LinkedHashSet<>();
        for (CartItem item : mItems) {
            brandIds.add(item.getBrand().getId());
        }
        brandsPending = brandIds.size();
        for (long brandId : brandIds) {
            ASApi.getApi(this).getBrand(brandId)
                 .doOnSubscribe(this::addToComposite)
                 .subscribe(brand -> {
                     alipaySupported &= brand.isSupportAlipay();
                     wechatPaySupported &= brand.isSupportWechatpay();
                     onBrandAnswered();
                 }, throwable -> {
                     throwable.printStackTrace();
                     // A brand that cannot be asked offers nothing.
                     alipaySupported = false;
                     wechatPaySupported = false;
                     onBrandAnswered();
                 });
        }
    }

    private void onBrandAnswered() {
        if (--brandsPending > 0) return;

        binding.wechatPay.setVisibility(wechatPaySupported ? View.VISIBLE : View.GONE);
        binding.alipay.setVisibility(alipaySupported ? View.VISIBLE : View.GONE);
        if (wechatPaySupported) {
            selectPayChannel(PaymentProvider.CHANNEL_WECHAT_PAY);
        } else if (alipaySupported) {
            selectPayChannel(PaymentProvider.CHANNEL_ALIPAY);
        } else {
            selectPayChannel(null);
        }
    }

    // ---------------------------------------------------------------- prices

    private void computeGoodsPrice() {
        // The order body prices every good at its VIP price where it has one, as getTotal does.
        goodsPrice = 0;
        float payable = 0;
        for (CartItem item : mItems) {
            goodsPrice += item.getGoodsPrice();
            payable += item.getTotal();
        }
        vipDeduction = goodsPrice - payable;

        User user = mPrefs.getJLUser();
        if (user != null && user.getUserVip() != null) {
            vipGrade = user.getUserVip().getVipGrade();
        }

        binding.goodsPrice.setText(getString(R.string.price, goodsPrice));
        if (vipDeduction == 0) {
            binding.tierDiscountBlock.setVisibility(View.GONE);
        } else {
            binding.tierDiscountBlock.setVisibility(View.VISIBLE);
            int id = vipGrade == null ? 0 : getResources().getIdentifier("tier_" + vipGrade, "string", getPackageName());
            binding.tierDiscountTitle.setText(getString(R.string.tier_discount,
                    getString(id != 0 ? id : R.string.tier_ordinary)));
            binding.tierDiscount.setText("- " + getString(R.string.price, vipDeduction));
        }
    }

    /**
     * The unused gift cards (status 0) make up the balance that can be deducted.
     */
    private void loadGiftCards() {
        ASApi.getApi(this).getUserGiftCards()
             .doOnSubscribe(this::addToComposite)
             .subscribe(cards -> {
                 giftCards.clear();
                 giftCardBalance = 0;
                 if (cards != null) {
                     for (GiftCard card : cards) {
                         if (card.getStatus() == 0 && card.getPrice() > 0) {
                             giftCards.add(card);
                             giftCardBalance += card.getPrice();
                         }
                     }
                 }
                 if (giftCards.isEmpty()) {
                     binding.giftcardDeductionBlock.setVisibility(View.GONE);
                 } else {
                     binding.giftcardDeductionBlock.setVisibility(View.VISIBLE);
                     binding.giftcardDeductionTitle.setText(getString(R.string.giftcard_deduction_title,
                             getString(R.string.price, giftCardBalance)));
                 }
                 showTotals();
             }, Throwable::printStackTrace);
    }

    /**
     * Whole currency units of the gift-card balance used on this order: no more than the balance
     * and no more than the order after the tier discount.
     */
    private int getGiftCardDeduction() {
        if (giftCards.isEmpty() || !binding.giftcardDeduction.isChecked()) return 0;
        int balance = (int) Math.floor(giftCardBalance);
        int payable = (int) Math.floor(goodsPrice - vipDeduction);
        return Math.max(0, Math.min(balance, payable));
    }

    private float getActualTotal() {
        return goodsPrice - vipDeduction - getGiftCardDeduction();
    }

    private void showTotals() {
        String total = getString(R.string.price, getActualTotal());
        binding.total.setText(total);
        binding.actualTotal.setText(total);
    }

    private DeductionInfo getDeductionInfo() {
        DeductionInfo info = new DeductionInfo();
        info.setVipGrade(vipGrade);
        info.setVipDeduction(vipDeduction);
        int deduction = getGiftCardDeduction();
        if (deduction > 0) {
            ArrayList<String> ids = new ArrayList<>();
            for (GiftCard card : giftCards) {
                ids.add(String.valueOf(card.getId()));
            }
            info.setGiftCardId(TextUtils.join(",", ids));
            info.setGiftCardDeductionPrice(deduction);
            // What is left of the cards goes back to the user.
            info.setGiftCardRefundAmount((int) Math.floor(giftCardBalance) - deduction);
        }
        return info;
    }

    // ---------------------------------------------------------------- pay

    private void pay() {
        if (mAddress == null) {
            showCustomToast(R.string.checkout_no_address);
            return;
        }
        if (payChannel == null) {
            showCustomToast(R.string.checkout_no_payment_method);
            return;
        }

        ReceiptInfo receipt = null;
        if (binding.receiptToggle.isChecked()) {
            receipt = buildReceipt();
            if (receipt == null) return;
        }

        CartItem[] items = new CartItem[itemViews.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = itemViews.get(i).getCartItemWithComment();
        }

        DeliverInfo deliverInfo = new DeliverInfo();
        fillFromAddress(deliverInfo);

        final String channel = payChannel;
        final float amount = getActualTotal();

        binding.btnPay.setEnabled(false);
        ASApi.getApi(this)
             .generateOrder(channel, true, items, deliverInfo, receipt, getDeductionInfo(), false)
             .doOnSubscribe(this::addToComposite)
             .subscribe(result -> {
                 // The order now exists on the server, unpaid until the provider says otherwise.
                 PaymentProvider.pay(channel, getTradeNo(result), amount, (c, tradeNo, paid) -> {
                     if (paid) {
                         // Sticky: a screen stopped meanwhile gets it when it starts again.
                         EventBus.getDefault().postSticky(new WXPaySuccess());
                     } else {
                         onUnpaid();
                     }
                 });
             }, throwable -> {
                 throwable.printStackTrace();
                 binding.btnPay.setEnabled(true);
                 showCustomToast(R.string.checkout_order_failed);
             });
    }

    private static String getTradeNo(JsonObject result) {
        if (result != null && result.has("trade_no") && !result.get("trade_no").isJsonNull()) {
            return result.get("trade_no").getAsString();
        }
        return "";
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPaySuccess(WXPaySuccess event) {
        EventBus.getDefault().removeStickyEvent(event);
        startActivity(new Intent(this, OrderConfirmedActivity.class));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The order stays on the server unpaid. Sending it again would make a second order, so the
     * screen closes, or opens the orders list on request.
     */
    private void onUnpaid() {
        DialogUtils.showJL(this,
                           getString(R.string.checkout_unpaid_title),
                           getString(R.string.checkout_unpaid_message),
                           getString(R.string.my_orders),
                           getString(R.string.ok),
                           false,
                           new ConfirmDialogFragment.Listener() {
                               @Override
                               public void onPositive(ConfirmDialogFragment fragment) {
                                   fragment.dismiss();
                                   startActivity(new Intent(CheckoutActivity.this, OrdersActivity.class));
                                   finish();
                               }

                               @Override
                               public void onNegative(ConfirmDialogFragment fragment) {
                                   fragment.dismiss();
                                   finish();
                               }
                           });
    }
}
