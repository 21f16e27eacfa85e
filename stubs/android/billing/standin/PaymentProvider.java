// BILLING STAND-IN, written for this build: it stands in for the payment provider (WeChat Pay,
// Alipay) that checkout hands an order to. It takes no money, talks to no one and, unless a test
// has set it otherwise through answerPaidForTest, always answers UNPAID. The app never sets the
// answer; only a test's own call may.
package billing.standin;

import android.os.Handler;
import android.os.Looper;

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

    private static volatile boolean sAnswerPaid = false;

    private PaymentProvider() {
    }

    /**
     * For tests only: sets the answer of every later pay call. The default is unpaid.
     */
    public static void answerPaidForTest(boolean paid) {
        sAnswerPaid = paid;
    }

    /**
     * Hands one order to the provider. The answer comes back through the callback on the main
     * thread after the caller returns, as a real provider's would.
     */
    public static void pay(String channel, String tradeNo, float amount, Callback callback) {
        final boolean paid = sAnswerPaid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onResult(channel, tradeNo, paid);
            }
        });
    }
}
