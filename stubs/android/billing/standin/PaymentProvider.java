// BILLING STAND-IN, written for this build: it stands in for the payment provider (WeChat Pay,
// Alipay) that checkout hands an order to. It takes no money, talks to no one and always answers
// UNPAID, except for the one pay call that follows a test's answerPaidForTest(true). The app never
// sets the answer; only a test's own call may.
package billing.standin;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PaymentProvider {

    /** The payment channels the checkout offers. */
    public static final String CHANNEL_WECHAT_PAY = "WechatPay";
    public static final String CHANNEL_ALIPAY = "AliPay";

    public interface Callback {
        /**
         * Called once on the main thread. paid is false unless a test set the answer to paid.
         */
        void onResult(String channel, String tradeNo, boolean paid);
    }

    private static final AtomicBoolean sAnswerPaid = new AtomicBoolean(false);

    private PaymentProvider() {
    }

    /**
     * For tests only: sets the answer of the next pay call, which clears it again; every other
     * call answers unpaid.
     */
    public static void answerPaidForTest(boolean paid) {
        sAnswerPaid.set(paid);
    }

    /**
     * Hands one order to the provider. The answer comes back through the callback on the main
     * thread after the caller returns, as a real provider's would.
     */
    public static void pay(String channel, String tradeNo, float amount, Callback callback) {
        final boolean paid = sAnswerPaid.getAndSet(false);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onResult(channel, tradeNo, paid);
            }
        });
    }
}
