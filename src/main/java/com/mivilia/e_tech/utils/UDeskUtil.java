package com.mivilia.e_tech.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivilia.e_tech.BuildConfig;
import com.mivilia.e_tech.activity.LoginActivity;
import com.mivilia.e_tech.aftersales.domain.User;
import com.mivilia.e_tech.app.Prefs;
import com.mivilia.e_tech.core.app.BaseApp;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.udesk.UdeskSDKManager;
import cn.udesk.callback.IUdeskNewMessage;
import cn.udesk.config.UdeskConfig;
import cn.udesk.model.ConversationSource;

/**
 * Wrapper over the Udesk live-chat SDK. Each signed-in user is one customer of the chat service
 * (keyed by the user id); the app hands it the user's info, recent orders and points as customer
 * fields, and before opening the chat what the conversation is about (a product, an order or
 * event, or nothing for a general one).
 */
public class UDeskUtil {

    // The app's account with the chat service.
    private static final String UDESK_DOMAIN = "YOUR_UDESK_DOMAIN";
    private static final String UDESK_APP_KEY = "YOUR_UDESK_APP_KEY";
    private static final String UDESK_APP_ID = "YOUR_UDESK_APP_ID";

    // Source types, as the callers pass them.
    private static final int SOURCE_PRODUCT = 0;
    private static final int SOURCE_ORDER_OR_EVENT = 1;

    private static final String ORDER_PATH = "orders/";

    // Customer fields of the user info, in the order updateUserInfo receives them.
    private static final String[] USER_INFO_KEYS = {
            "Display name", "Username", "Member since", "Tier", "Tier expires",
            "Growth this year", "Points", "Member no.", "Gift card balance"
    };

    public static void initConfig(Context context) {
        UdeskSDKManager.getInstance().initApiKey(context.getApplicationContext(), UDESK_DOMAIN, UDESK_APP_KEY, UDESK_APP_ID);
    }

    public static void setMessageArrived(IUdeskNewMessage messageArrived) {
        UdeskSDKManager.getInstance().setNewMessageListener(messageArrived);
    }

    /**
     * The service-web page of an order, for the agent.
     */
    public static String getOrderLink(long orderId) {
        return BuildConfig.SERVICE_WEB_URL + ORDER_PATH + orderId;
    }

    /**
     * What the next conversation is about. type 0: a product (link, brand name, good name);
     * 1: an order (order link, brand name, trade number) or an event (its link); 3 (or any other):
     * general, no source.
     */
    public static void updateSourceKVs(User user, int type, String link, String title, String extra) {
        String token = customerToken(user);
        if (token == null) return;
        ConversationSource source;
        switch (type) {
            case SOURCE_PRODUCT:
                source = new ConversationSource("product", link, title, extra);
                break;
            case SOURCE_ORDER_OR_EVENT:
                boolean order = link != null && link.startsWith(BuildConfig.SERVICE_WEB_URL + ORDER_PATH);
                source = new ConversationSource(order ? "order" : "event", link, title, extra);
                break;
            default:
                source = null;
                break;
        }
        manager().setConversationSource(token, source);
    }

    /**
     * kvs holds up to three recent orders as trade number and link pairs (" " where none).
     */
    public static void updateRecentOrdersKVs(User user, String[] kvs) {
        String token = customerToken(user);
        if (token == null || kvs == null) return;
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kvs.length; i += 2) {
            int n = i / 2 + 1;
            fields.put("Recent order " + n, kvs[i]);
            fields.put("Recent order " + n + " link", kvs[i + 1]);
        }
        manager().updateCustomerFields(token, fields);
    }

    public static void updateRecentPoints(User user, String recentPoints) {
        String token = customerToken(user);
        if (token == null) return;
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("Recent points", recentPoints);
        manager().updateCustomerFields(token, fields);
    }

    /**
     * info: display name, username, member since, tier, tier expiry, growth this year, points,
     * member number, gift card balance.
     */
    public static void updateUserInfo(User user, String[] info) {
        String token = customerToken(user);
        if (token == null || info == null) return;
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < info.length && i < USER_INFO_KEYS.length; i++) {
            fields.put(USER_INFO_KEYS[i], info[i] == null ? "" : info[i]);
        }
        manager().updateCustomerFields(token, fields);
    }

    /**
     * Opens the chat as this user; without a member (a guest, or nobody signed in) opens sign-in.
     */
    public static void entryChat(Context context, User user) {
        String token = customerToken(user);
        if (token == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra(LoginActivity.EXTRA_FROM_JL, true);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        UdeskConfig config = new UdeskConfig.Builder()
                .setDefaultUserInfo(getUserInfo(user))
                .build();
        manager().entryChat(context, config, token);
    }

    /**
     * The user's key with the chat service.
     */
    public static String getSdkToken(User user) {
        return String.valueOf(user.getId());
    }

    /**
     * The customer's key: the member's id, also while the member's details are not loaded yet
     * (just signed in); null for a guest or when nobody is signed in.
     */
    private static String customerToken(User user) {
        if (user != null) return user.isGuest() ? null : getSdkToken(user);
        Prefs prefs = Prefs.get(BaseApp.getContext());
        return prefs.isLoggedIn() ? String.valueOf(prefs.getUserId()) : null;
    }

    /**
     * The user's basic info for the chat service: nickname and phone (from sign-in while the
     * member's details are not loaded).
     */
    public static Map<String, String> getUserInfo(User user) {
        Map<String, String> info = new LinkedHashMap<>();
        Prefs prefs = user == null ? Prefs.get(BaseApp.getContext()) : null;
        String phone = user == null ? prefs.getPhoneNumber() : user.getUsername();
        String nickname = user == null ? prefs.getUsername()
                : TextUtils.isEmpty(user.getDisplayName()) ? user.getUsername() : user.getDisplayName();
        info.put(UdeskConfig.USER_NICKNAME, nickname == null ? "" : nickname);
        info.put(UdeskConfig.USER_CELLPHONE, phone == null ? "" : phone);
        return info;
    }

    /**
     * The SDK, set up first if the app has not done so yet.
     */
    public static UdeskSDKManager manager() {
        UdeskSDKManager manager = UdeskSDKManager.getInstance();
        if (!manager.isInitialized()) {
            initConfig(BaseApp.getContext());
        }
        return manager;
    }
}
