/*
 * Stand-in for the app's backend servers (see BackendServer), written for this build: what a test
 * may do to the shop stand-in (ShopApi) from outside, standing in for the parties the app does not
 * talk to itself — the payment provider's notice, the carrier, the brand's service desk, the points
 * and gift-card back office, and the video back office. Call BackendServer.ensureStarted() first.
 * Users are named by their account id, or by phone ("+86" + number) through userIdOfPhone.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.util.List;

public final class ShopControl {
    private static ShopApi shop() {
        ShopApi api = ShopApi.current;
        if (api == null) throw new IllegalStateException("the backend stand-in is not running: call BackendServer.ensureStarted()");
        return api;
    }

    /** The account id of a phone ("+86" + number), or 0 when no account has it. */
    public static long userIdOfPhone(String phoneKey) {
        Store.Account a = shop().store.accountByPhone(phoneKey);
        return a == null ? 0 : a.id;
    }

    /** The trade number of the user's newest order (as POST api/v2/payment answered it), or null. */
    public static String lastTradeNo(long userId) {
        return shop().lastTradeNo(userId);
    }

    /** Marks an unpaid order paid, as the payment provider's notice would; false if there is no
     * such unpaid order. */
    public static boolean markPaid(String tradeNo) {
        return shop().markPaid(tradeNo);
    }

    /** The ids of an order's sub-orders (one per brand), as getOrders lists them. */
    public static long[] subOrderIds(String tradeNo) {
        List<JsonObject> subs = shop().subOrdersOf(tradeNo);
        long[] ids = new long[subs.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = subs.get(i).get("id").getAsLong();
        return ids;
    }

    /** A carrier's scan of a paid sub-order; delivered = signed for. False if it is not shipped. */
    public static boolean shippingEvent(long subOrderId, String text, boolean delivered) {
        return shop().shippingEvent(subOrderId, text, delivered);
    }

    /** Adds a points entry (types: order, birthday, sign_up, … earn; clearing, refund, gift_card_use spend). */
    public static void addPoints(long userId, int points, String type) {
        shop().addPoints(userId, points, type);
    }

    /** Gives the user a usable gift card worth price; answers its id. */
    public static long grantGiftCard(long userId, double price) {
        return shop().grantGiftCard(userId, price, 0);
    }

    /** The brand's service desk answers the case of a service record; answers the new record's id, 0 if none. */
    public static long replyToService(long serviceId, String text) {
        return shop().replyToService(serviceId, text);
    }

    /** Delivers a new (unread) notification to the user. */
    public static void notifyUser(long userId, String title, String content) {
        shop().notifyUser(userId, title, content);
    }

    /** The back office withdraws a video (status 0) or puts it back (1); false if there is none. */
    public static boolean setVideoStatus(long videoId, int status) {
        return shop().setVideoStatus(videoId, status);
    }

    private ShopControl() {
    }
}
