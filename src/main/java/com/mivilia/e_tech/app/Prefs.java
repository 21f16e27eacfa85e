package com.mivilia.e_tech.app;

import android.content.Context;

import com.mivilia.e_tech.aftersales.domain.Brands;
import com.mivilia.e_tech.aftersales.domain.Category;
import com.mivilia.e_tech.aftersales.domain.Contact;
import com.mivilia.e_tech.aftersales.domain.LiveChatMessage;
import com.mivilia.e_tech.aftersales.domain.User;
import com.mivilia.e_tech.core.app.BasePrefs;
import com.mivilia.e_tech.core.domain.GWAccount;
import com.mivilia.e_tech.core.domain.House;
import com.mivilia.e_tech.core.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's side of the settings store. It works on the same file as BasePrefs, so the token and
 * the current house that ETApi writes through BasePrefs are read here too.
 */
public class Prefs extends BasePrefs {

    private static final int MAX_SEARCH_HISTORY = 10;

    private static final String KEY_LOGGED_IN = "loggedIn";
    private static final String KEY_AGREE_TO_PP = "agreeToPP";
    private static final String KEY_PP_VERSION = "acceptedPrivacyPolicyVersion";
    private static final String KEY_GUEST_ID = "guestId";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PHONE_NUMBER = "phoneNumber";
    private static final String KEY_JL_USER = "jlUser";
    private static final String KEY_JL_USER_GRADE = "jlUserGrade";
    private static final String KEY_HOUSES = "houses";
    private static final String KEY_GATEWAY_ACCOUNT = "gatewayAccount_";
    private static final String KEY_CONFIG_VERSION = "configVersion_";
    private static final String KEY_DEMO_WELCOME = "demoWelcome";
    private static final String KEY_JUST_LUXE_TIMES = "justLuxeTimes";
    private static final String KEY_BIRTHDAY_HINT_IGNORE = "birthdayHintIgnoreCount";
    private static final String KEY_READ_BROADCASTS = "readBroadcasts";
    private static final String KEY_SEARCH_HISTORY = "searchHistory";
    private static final String KEY_BRANDS = "brands";
    private static final String KEY_BRAND_CATEGORIES = "brandCategories";
    private static final String KEY_ARTICLE_CATEGORIES = "articleCategories";
    private static final String KEY_VIDEO_CATEGORIES = "videoCategories";
    private static final String KEY_CONTACT_ADDRESS = "contactAddress";
    private static final String KEY_LAST_CART_BRAND = "lastCartBrand";
    private static final String KEY_LIVE_CHAT = "liveChat";

    private Prefs(Context context) {
        super(context);
    }

    public static Prefs get(Context context) {
        return new Prefs(context);
    }

    /**
     * Ends the session: everything stored goes except the chosen language, so the next start
     * asks for consent and signs in a new guest.
     */
    public void clear() {
        String language = getLanguage();
        prefs.edit().clear().apply();
        if (language != null) setLanguage(language);
    }

    // account

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public boolean isAgreeToPP() {
        return prefs.getBoolean(KEY_AGREE_TO_PP, false);
    }

    public void setAgreeToPP(boolean agree) {
        prefs.edit().putBoolean(KEY_AGREE_TO_PP, agree).apply();
    }

    public int getAcceptedPrivacyPolicyVersion() {
        return prefs.getInt(KEY_PP_VERSION, 0);
    }

    public void setAcceptedPrivacyPolicyVersion(int version) {
        prefs.edit().putInt(KEY_PP_VERSION, version).apply();
    }

    public String getGuestId() {
        return prefs.getString(KEY_GUEST_ID, null);
    }

    public void setGuestId(String guestId) {
        prefs.edit().putString(KEY_GUEST_ID, guestId).apply();
    }

    public long getUserId() {
        return prefs.getLong(KEY_USER_ID, 0);
    }

    public void setUserId(long userId) {
        prefs.edit().putLong(KEY_USER_ID, userId).apply();
    }

    public String getUsername() {
        return prefs.getString(KEY_USERNAME, null);
    }

    public void setUsername(String username) {
        prefs.edit().putString(KEY_USERNAME, username).apply();
    }

    public String getPhoneNumber() {
        return prefs.getString(KEY_PHONE_NUMBER, null);
    }

    public void setPhoneNumber(String phoneNumber) {
        prefs.edit().putString(KEY_PHONE_NUMBER, phoneNumber).apply();
    }

    /**
     * The shop's user (tier, points, birthday) as last loaded, or null.
     */
    public User getJLUser() {
        return getObject(KEY_JL_USER, User.class);
    }

    public void setJLUser(User user) {
        putObject(KEY_JL_USER, user);
    }

    public int getJlUserGrade() {
        return prefs.getInt(KEY_JL_USER_GRADE, 0);
    }

    public void setJlUserGrade(int grade) {
        prefs.edit().putInt(KEY_JL_USER_GRADE, grade).apply();
    }

    // houses and gateway

    public void setHouses(House[] houses) {
        putObject(KEY_HOUSES, houses);
    }

    public House[] getHouses() {
        House[] houses = getObject(KEY_HOUSES, House[].class);
        return houses != null ? houses : new House[0];
    }

    /**
     * The stored house with this id, or null.
     */
    public House getHouseById(long houseId) {
        for (House house : getHouses()) {
            if (house.getId() == houseId) return house;
        }
        return null;
    }

    /**
     * The stored house whose id is the current house id, or null.
     */
    public House getCurHouse() {
        return getHouseById(getCurHouseId());
    }

    /**
     * Demo mode is on while the current house is a demo house.
     */
    public boolean isDemoMode() {
        House house = getCurHouse();
        return house != null && house.isDemo();
    }

    public GWAccount getGatewayAccount(String gatewayId) {
        return getObject(KEY_GATEWAY_ACCOUNT + gatewayId, GWAccount.class);
    }

    public void setGatewayAccount(String gatewayId, GWAccount account) {
        putObject(KEY_GATEWAY_ACCOUNT + gatewayId, account);
    }

    /**
     * The file path of the configuration last downloaded for the house, or null.
     */
    public String getConfigVersion(long houseId) {
        return prefs.getString(KEY_CONFIG_VERSION + houseId, null);
    }

    public void setConfigVersion(long houseId, String version) {
        prefs.edit().putString(KEY_CONFIG_VERSION + houseId, version).apply();
    }

    // hints and welcome screens

    public int getDemoWelcome() {
        return prefs.getInt(KEY_DEMO_WELCOME, 0);
    }

    public void setDemoWelcome(int demoWelcome) {
        prefs.edit().putInt(KEY_DEMO_WELCOME, demoWelcome).apply();
    }

    /**
     * How often the shop's welcome was shown; 0 until it was shown once.
     */
    public int getJustLuxeTimes() {
        return prefs.getInt(KEY_JUST_LUXE_TIMES, 0);
    }

    public int getBirthdayHintIgnoreCount() {
        return prefs.getInt(KEY_BIRTHDAY_HINT_IGNORE, 0);
    }

    public void addBirthdayHintIgnoreCount() {
        prefs.edit().putInt(KEY_BIRTHDAY_HINT_IGNORE, getBirthdayHintIgnoreCount() + 1).apply();
    }

    // notifications

    /**
     * Ids of the broadcasts the user has opened; an empty array when none.
     */
    public Long[] getReadBroadcasts() {
        Long[] ids = getObject(KEY_READ_BROADCASTS, Long[].class);
        return ids != null ? ids : new Long[0];
    }

    public void addReadBroadcast(long broadcastId) {
        Long[] ids = getReadBroadcasts();
        if (!ArrayUtils.contains(ids, broadcastId)) {
            putObject(KEY_READ_BROADCASTS, ArrayUtils.add(ids, broadcastId));
        }
    }

    /**
     * Keeps the last message that customer service sent.
     */
    public void putLiveChat(LiveChatMessage message) {
        putObject(KEY_LIVE_CHAT, message);
    }

    /**
     * The last message from customer service, or null.
     */
    public LiveChatMessage getLiveChat() {
        return getObject(KEY_LIVE_CHAT, LiveChatMessage.class);
    }

    // search

    /**
     * Past search keywords, newest first; an empty array when none.
     */
    public String[] getSearchHistory() {
        String[] history = getObject(KEY_SEARCH_HISTORY, String[].class);
        return history != null ? history : new String[0];
    }

    /**
     * Puts the keyword first (once), keeps the newest ten and returns the new history.
     */
    public String[] addSearchHistory(String keyword) {
        List<String> history = new ArrayList<>(Arrays.asList(getSearchHistory()));
        history.remove(keyword);
        history.add(0, keyword);
        while (history.size() > MAX_SEARCH_HISTORY) {
            history.remove(history.size() - 1);
        }
        String[] result = history.toArray(new String[0]);
        putObject(KEY_SEARCH_HISTORY, result);
        return result;
    }

    public void clearSearchHistory() {
        prefs.edit().remove(KEY_SEARCH_HISTORY).apply();
    }

    // shop caches

    public Brands.BrandBrief[] getBrands() {
        return getObject(KEY_BRANDS, Brands.BrandBrief[].class);
    }

    public void setBrands(Brands.BrandBrief[] brands) {
        putObject(KEY_BRANDS, brands);
    }

    /**
     * The cached brand with this id, or null when it is not cached.
     */
    public Brands.BrandBrief getBrand(long brandId) {
        Brands.BrandBrief[] brands = getBrands();
        if (brands == null) return null;
        for (Brands.BrandBrief brand : brands) {
            if (brand.getId() == brandId) return brand;
        }
        return null;
    }

    /**
     * Never null: an empty array when nothing is cached.
     */
    public Category[] getBrandCategories() {
        return getCategories(KEY_BRAND_CATEGORIES);
    }

    public void setBrandCategories(Category[] categories) {
        putObject(KEY_BRAND_CATEGORIES, categories);
    }

    public Category[] getArticleCategories() {
        return getCategories(KEY_ARTICLE_CATEGORIES);
    }

    public void setArticleCategories(Category[] categories) {
        putObject(KEY_ARTICLE_CATEGORIES, categories);
    }

    public Category[] getVideoCategories() {
        return getCategories(KEY_VIDEO_CATEGORIES);
    }

    public void setVideoCategories(Category[] categories) {
        putObject(KEY_VIDEO_CATEGORIES, categories);
    }

    private Category[] getCategories(String key) {
        Category[] categories = getObject(key, Category[].class);
        return categories != null ? categories : new Category[0];
    }

    /**
     * The contact last used for a message to customer service, or null.
     */
    public Contact getContactAddress() {
        return getObject(KEY_CONTACT_ADDRESS, Contact.class);
    }

    public void setContactAddress(Contact contact) {
        putObject(KEY_CONTACT_ADDRESS, contact);
    }

    /**
     * Keeps the brand of the good last put in the bag.
     */
    public void setLastCartBrand(long brandId) {
        prefs.edit().putLong(KEY_LAST_CART_BRAND, brandId).apply();
    }
}
