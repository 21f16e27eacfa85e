/*
 * Stand-in for the shop API that aftersales/api/ASService declares, written for this build (no
 * such server can be had here). It answers every ASService endpoint that a code path of the app
 * calls, with the paths, query and body parameters and headers ASService gives them, in the JSON
 * that ASApi's Gson reads (snake_case field names). The catalogue comes from the Store's seed
 * tables; users' carts, orders, addresses, points, gift cards, bookmarks, follows, notifications and
 * service messages grow from the requests. Every reply is computed from that state and the request.
 *
 * Authorization carries the raw token that AccountApi issued (guest tokens too); user-scoped calls
 * answer 401 without a known token and 403 for another user's id. Accept-Language "en_US" picks the
 * "*_en" variant of a seed field where the seed has one. Errors are {"code":…,"message":…}: 404 for
 * a missing entity, and 40401 (brand gone) / 40402 (good gone) where the app reads those codes.
 * Orders stay unpaid: payment belongs to the app's billing stand-in, and a test marks an order paid
 * through ShopControl.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;

import static stub.backend.Http.json;

final class ShopApi {
    /** The instance the running server uses, for ShopControl. */
    static volatile ShopApi current;

    private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");
    private static final long MAX_UPLOAD = 20L * 1024 * 1024;
    private static final long UNPAID_EXPIRY = 24L * 3600_000L;

    /** One line of a cart: a good, its SKU (0 = none) and the quantity. */
    static final class CartLine {
        final long id;
        final long goodId;
        final long skuId;
        int count;

        CartLine(long id, long goodId, long skuId) {
            this.id = id;
            this.goodId = goodId;
            this.skuId = skuId;
        }
    }

    /** What the shop keeps for one account. */
    static final class UserState {
        final long id;
        String grade = "ordinary";
        String oldGrade;
        String gradeUpOrDown;
        long gradeSince;
        String birthday;
        long birthdayModifiedAt;
        final List<JsonObject> points = new ArrayList<>();
        final List<JsonObject> giftCards = new ArrayList<>();
        final List<CartLine> cart = new ArrayList<>();
        final List<JsonObject> addresses = new ArrayList<>();
        final LinkedHashSet<Long> bookmarks = new LinkedHashSet<>();
        final LinkedHashSet<Long> follows = new LinkedHashSet<>();
        final LinkedHashMap<Long, Long> browsed = new LinkedHashMap<>();
        final List<JsonObject> notifications = new ArrayList<>();

        UserState(long id, long created) {
            this.id = id;
            this.gradeSince = created;
        }
    }

    final Store store;
    private final Map<Long, UserState> users = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> subOrders = new ArrayList<>();
    private final List<JsonObject> services = new ArrayList<>();
    private final Map<Long, Integer> goodViews = new HashMap<>();
    private final Map<Long, Integer> goodsSold = new HashMap<>();
    private final Map<Long, Integer> articleViews = new HashMap<>();
    private final Map<Long, Integer> aboutViews = new HashMap<>();
    private final Map<Long, Map<Long, String>> faqVotes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private long nextId = 1;
    private int tradeSeq = 0;

    ShopApi(Store store) {
        this.store = store;
        current = this;
    }

    /** Runs each handler under this object's lock: the state is small and the load is a test's. */
    private Http.Handler locked(Http.Handler h) {
        return r -> {
            synchronized (ShopApi.this) {
                return h.handle(r);
            }
        };
    }

    Http.Router router() {
        Http.Router router = new Http.Router("/");
        String v = "api/v2/";
        Object[][] routes = {
                // catalogue: brands
                {"GET", v + "brands", (Http.Handler) this::getBrands},
                {"GET", v + "brands/{brand_id}", (Http.Handler) this::getBrand},
                {"GET", v + "categories/brands", (Http.Handler) this::getBrandCategories},
                {"GET", v + "brands/{brand_id}/cards", (Http.Handler) this::getBrandCards},
                {"POST", v + "brands/{brand_id}/about/volume", (Http.Handler) this::brandAboutViewed},
                {"GET", v + "brands/{brand_id}/services", (Http.Handler) this::getBrandServices},
                {"GET", v + "houses/{house_id}/customized", (Http.Handler) this::getHouseBrands},
                {"GET", v + "houses/{house_id}/brands/{brand_id}/categories", (Http.Handler) this::getApplianceCategories},
                {"GET", v + "houses/{house_id}/categories/{category_id}/faqs", (Http.Handler) this::getFaqs},
                {"PUT", v + "faq2s/{faq2_id}/statistics", (Http.Handler) this::faqStatistics},
                {"POST", v + "aftersales/services", (Http.Handler) this::sendMessage},
                // catalogue: goods
                {"GET", v + "goods", (Http.Handler) this::getGoods},
                {"GET", v + "goods/search", (Http.Handler) this::searchGoods},
                {"GET", v + "goods/more", (Http.Handler) this::searchGoodsMore},
                {"POST", v + "goods/{good_id}/volume", (Http.Handler) this::goodViewed},
                {"GET", v + "brands/{brand_id}/goods", (Http.Handler) this::getBrandGoods},
                {"GET", v + "brands/{brand_id}/goods/{good_id}", (Http.Handler) this::getGood},
                {"GET", v + "home-page/same-brand-good", (Http.Handler) this::sameBrandGoods},
                {"GET", v + "home-page/{good_id}/same-category-good", (Http.Handler) this::sameCategoryGoods},
                {"GET", v + "home-page/search-good-count", (Http.Handler) this::goodsCount},
                {"GET", v + "home-page/good-category-son", (Http.Handler) this::categorySons},
                {"GET", v + "home-page/parent-category", (Http.Handler) this::parentCategories},
                {"GET", v + "home-page/editor-picks", (Http.Handler) this::editorPicks},
                {"GET", v + "home-page/curations", (Http.Handler) this::getCurations},
                {"GET", v + "home-page/curations/{id}", (Http.Handler) this::getCuration},
                {"GET", v + "home-page/browse-good-log", (Http.Handler) this::browseLog},
                {"POST", v + "home-page/create-browse-good-log", (Http.Handler) this::createBrowseLog},
                // home page, magazine, videos, events
                {"GET", v + "home-page/advertisements", (Http.Handler) r -> banners(r, "home")},
                {"GET", v + "home-page/articles-banner", (Http.Handler) r -> banners(r, "articles")},
                {"GET", v + "home-page/video-banner", (Http.Handler) r -> banners(r, "videos")},
                {"GET", v + "home-page/articles", (Http.Handler) this::getMagazines},
                {"GET", v + "homepage/entities", (Http.Handler) this::getEntities},
                {"GET", v + "home-page/video-category", (Http.Handler) this::videoCategories},
                {"GET", v + "home-page/videos", (Http.Handler) this::getVideos},
                {"GET", v + "home-page/{id}/video", (Http.Handler) this::getVideo},
                {"GET", v + "tags", (Http.Handler) this::getTags},
                {"GET", v + "articles/{article_id}", (Http.Handler) this::getArticle},
                {"PUT", v + "articles/{article_id}", (Http.Handler) this::viewArticle},
                {"GET", v + "activities", (Http.Handler) this::getEvents},
                {"GET", v + "activities/{event_id}", (Http.Handler) this::getEvent},
                {"GET", v + "broadcasts", (Http.Handler) this::getBroadcasts},
                // the user
                {"GET", v + "users/{user_id}", (Http.Handler) this::getUser},
                {"GET", v + "users/{user_id}/points", (Http.Handler) this::getPoints},
                {"GET", v + "users/{user_id}/gift-cards", (Http.Handler) this::getGiftCards},
                {"POST", v + "users/{user_id}/create-user-birthday", (Http.Handler) this::setBirthday},
                {"POST", v + "users/{user_id}/brands/{brand_id}", (Http.Handler) r -> follow(r, true)},
                {"DELETE", v + "users/{user_id}/brands/{brand_id}", (Http.Handler) r -> follow(r, false)},
                {"POST", v + "users/{user_id}/articles/{article_id}", (Http.Handler) r -> bookmark(r, true)},
                {"DELETE", v + "users/{user_id}/articles/{article_id}", (Http.Handler) r -> bookmark(r, false)},
                {"GET", v + "users/{user_id}/articles", (Http.Handler) this::getBookmarks},
                {"GET", v + "users/{user_id}/notifications", (Http.Handler) this::getNotifications},
                {"PUT", v + "notifications/{notification_id}", (Http.Handler) this::readNotification},
                // cart, addresses, orders
                {"GET", v + "carts", (Http.Handler) this::getCart},
                {"PUT", v + "carts/brands/{brand_id}/goods/{good_id}", (Http.Handler) this::addCartItem},
                {"DELETE", v + "carts/brands/{brand_id}/goods/{good_id}", (Http.Handler) this::deleteCartItem},
                {"GET", v + "address-books", (Http.Handler) this::getAddresses},
                {"POST", v + "address-books", (Http.Handler) r -> saveAddress(r, 0)},
                {"POST", v + "address-books/{id}", (Http.Handler) r -> saveAddress(r, pathId(r, "id"))},
                {"DELETE", v + "address-books/{id}", (Http.Handler) this::deleteAddress},
                {"POST", v + "payment", (Http.Handler) this::generateOrder},
                {"POST", v + "payment/refund", (Http.Handler) this::refund},
                {"GET", v + "sub-orders", (Http.Handler) this::getOrders},
                {"GET", v + "sub-orders/{trade_no}", (Http.Handler) this::getOrder},
                {"GET", v + "sub-orders/{order_id}/logistics", (Http.Handler) this::getShipping},
                // web page and files
                {"GET", v + "return-and-exchange-policy", (Http.Handler) this::returnPolicy},
                {"GET", "files/{name}", (Http.Handler) this::file},
        };
        for (Object[] route : routes) router.on((String) route[0], (String) route[1], locked((Http.Handler) route[2]));
        return router;
    }

    // =============================================================================== helpers

    static Http.Failure error(int status, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return new Http.Failure(json(status, o));
    }

    private static boolean en(Http.Request r) {
        String l = r.header("Accept-Language");
        return l != null && l.toLowerCase(Locale.ROOT).startsWith("en");
    }

    /** A deep copy with each "x_en" variant put in place of "x" for English, and the variants dropped. */
    static JsonElement loc(JsonElement e, boolean en) {
        if (e == null || e.isJsonNull()) return JsonNull.INSTANCE;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(loc(x, en));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject in = e.getAsJsonObject();
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : in.entrySet()) {
            String k = entry.getKey();
            if (k.endsWith("_en")) continue;
            JsonElement v = entry.getValue();
            JsonElement variant = in.get(k + "_en");
            if (en && variant != null && !variant.isJsonNull()) v = variant;
            out.add(k, loc(v, en));
        }
        return out;
    }

    private static JsonObject locObj(JsonObject o, boolean en) {
        return loc(o, en).getAsJsonObject();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String text(JsonObject o, String k, boolean en) {
        String v = en ? str(o, k + "_en") : null;
        return v != null ? v : str(o, k);
    }

    private static long num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsLong();
        } catch (NumberFormatException | UnsupportedOperationException x) {
            return 0;
        }
    }

    private static double dbl(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsDouble();
        } catch (NumberFormatException | UnsupportedOperationException x) {
            return 0;
        }
    }

    private static List<Long> ids(JsonObject o, String k) {
        List<Long> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsLong());
        return out;
    }

    private static Set<Long> idList(String csv) {
        Set<Long> out = new LinkedHashSet<>();
        if (csv == null) return out;
        for (String s : csv.split(",")) {
            try {
                if (!s.trim().isEmpty()) out.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException ignored) {
                // a word that is no id filters nothing in
            }
        }
        return out;
    }

    private static long pathId(Http.Request r, String name) {
        try {
            return Long.parseLong(r.params.get(name));
        } catch (NumberFormatException e) {
            throw error(404, 404, "no such " + name);
        }
    }

    private static long queryId(Http.Request r, String name) {
        String v = r.query.get(name);
        if (v == null || v.isEmpty()) throw error(400, 400, name + " required");
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw error(400, 400, name + " is not a number");
        }
    }

    static String time(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(ZONE);
        return f.format(new Date(millis));
    }

    private static String day(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(ZONE);
        return f.format(new Date(millis));
    }

    private static int yearOf(long millis) {
        Calendar c = Calendar.getInstance(ZONE);
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR);
    }

    private static double money(long cents) {
        return cents / 100.0;
    }

    private static long cents(double amount) {
        return Math.round(amount * 100);
    }

    private static JsonArray arr(List<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** The row of rows whose "id" is id, or null. */
    private static JsonObject byId(List<JsonObject> rows, long id) {
        for (JsonObject x : rows) if (num(x, "id") == id) return x;
        return null;
    }

    /** The shop's web link of a brand's product or article (kind "products" or "articles"). */
    private static String shopLink(long brand, String kind, long id) {
        return "http://shop.example/brands/" + brand + "/" + kind + "/" + id;
    }

    private static int pageSize(Http.Request r, int fallback) {
        int size = r.qInt("page_size", fallback);
        return size <= 0 ? fallback : Math.min(size, 100);
    }

    /** The Pagenize shape: {"data":[…],"meta":{"total":…}}. */
    private static JsonObject pagenize(List<? extends JsonElement> all, int page, int size) {
        return pagenize(all, page, size, e -> e);
    }

    /** The Pagenize shape of one page of rows; only the rows of that page are mapped to JSON. */
    private static <T> JsonObject pagenize(List<T> all, int page, int size, Function<? super T, ? extends JsonElement> map) {
        JsonArray data = new JsonArray();
        for (T row : slice(all, page, size)) data.add(map.apply(row));
        JsonObject o = new JsonObject();
        o.add("data", data);
        JsonObject meta = new JsonObject();
        meta.addProperty("total", all.size());
        meta.addProperty("page", Math.max(1, page));
        meta.addProperty("page_size", size);
        meta.addProperty("last_page", Math.max(1, (all.size() + size - 1) / size));
        o.add("meta", meta);
        return o;
    }

    /** The Paginate shape: {"data":[…]} with the paging figures beside it. */
    private static JsonObject paginate(List<? extends JsonElement> all, int page, int size) {
        JsonObject o = new JsonObject();
        o.add("data", arr(slice(all, page, size)));
        o.addProperty("total", all.size());
        o.addProperty("page", Math.max(1, page));
        o.addProperty("page_size", size);
        return o;
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(1, page) - 1) * size);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private long newId() {
        return nextId++;
    }

    private JsonObject settings() {
        List<JsonObject> rows = store.list("settings");
        return rows.isEmpty() ? new JsonObject() : rows.get(0);
    }

    // ============================================================================ accounts

    private Store.Account accountOpt(Http.Request r) {
        return store.accountByToken(r.header("Authorization"));
    }

    private Store.Account account(Http.Request r) {
        Store.Account a = accountOpt(r);
        if (a == null) throw error(401, 401, "Authorization Required");
        return a;
    }

    /** The caller, who must be the user named by the path's user_id. */
    private Store.Account self(Http.Request r) {
        Store.Account a = account(r);
        if (pathId(r, "user_id") != a.id) throw error(403, 403, "not your account");
        return a;
    }

    UserState state(Store.Account a) {
        UserState u = users.get(a.id);
        if (u == null) {
            u = new UserState(a.id, a.created);
            users.put(a.id, u);
            for (JsonObject t : store.list("notification_templates")) {
                notify(u, str(t, "title"), str(t, "title_en"), str(t, "content"), str(t, "content_en"), num(t, "type_id"), null, null);
            }
        }
        return u;
    }

    private UserState stateOpt(Http.Request r) {
        Store.Account a = accountOpt(r);
        return a == null ? null : state(a);
    }

    /** VIP prices are for members: phone accounts, not guests. */
    private static boolean member(Store.Account a) {
        return a != null && !a.isGuest();
    }

    // ============================================================================== brands

    private JsonObject brandRow(long id) {
        return store.find("brands", id);
    }

    private static boolean active(JsonObject row) {
        return row != null && num(row, "status") == 1;
    }

    /** The brand of a shop action: gone or withdrawn answers 40401. */
    private JsonObject liveBrand(long id) {
        JsonObject b = brandRow(id);
        if (!active(b)) throw error(404, 40401, "brand not available");
        return b;
    }

    private JsonObject brief(JsonObject b, boolean en, UserState u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(b, "id"));
        o.addProperty("name", text(b, "name", en));
        o.addProperty("icon", str(b, "icon"));
        o.addProperty("cover_image", str(b, "cover_image"));
        o.addProperty("store_enabled", num(b, "store_enabled"));
        o.addProperty("type", str(b, "type"));
        JsonArray cats = new JsonArray();
        for (long c : ids(b, "category_ids")) {
            JsonObject row = store.find("brand_categories", c);
            if (row != null) cats.add(category(row, en));
        }
        o.add("category", cats);
        o.add("vip", vip(b, u));
        o.addProperty("is_recommended", num(b, "is_recommended"));
        o.addProperty("has_followed", u != null && u.follows.contains(num(b, "id")));
        o.addProperty("slogan", text(b, "slogan", en));
        o.addProperty("evaluation", text(b, "evaluation", en));
        o.addProperty("weight", num(b, "weight"));
        int goods = 0;
        for (JsonObject g : store.list("goods")) if (num(g, "brand_id") == num(b, "id") && active(g)) goods++;
        o.addProperty("goods_count", goods);
        o.addProperty("fake", false);
        return o;
    }

    /** A VIP brand shows the caller's tier as its membership level. */
    private static JsonElement vip(JsonObject b, UserState u) {
        if (u == null || num(b, "vip_enabled") != 1) return JsonNull.INSTANCE;
        JsonObject v = new JsonObject();
        v.addProperty("level", gradeNum(u.grade));
        v.addProperty("vip_level", u.grade);
        v.addProperty("is_pending", false);
        return v;
    }

    private JsonObject fullBrand(JsonObject b, boolean en, Store.Account a) {
        UserState u = a == null ? null : state(a);
        JsonObject o = locObj(b, en);
        o.remove("category_ids");
        o.addProperty("has_followed", u != null && u.follows.contains(num(b, "id")));
        o.add("vip", vip(b, u));
        JsonObject info = o.getAsJsonObject("information");
        if (info != null) info.addProperty("about_us_volume", String.valueOf(aboutViews.getOrDefault(num(b, "id"), 0)));
        if (num(b, "livechat_enabled") == 1 && a != null) {
            JsonObject chat = new JsonObject();
            JsonObject liveSettings = settings().getAsJsonObject("live_chat");
            String uuid = str(liveSettings, "uuid") + "-" + num(b, "id");
            String euid = "user-" + a.id;
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            chat.addProperty("uuid", uuid);
            chat.addProperty("customer_euid", euid);
            chat.addProperty("timestamp", ts);
            chat.addProperty("sign", sha1(uuid + "&" + euid + "&" + ts));
            o.add("live_chat", chat);
        } else {
            o.add("live_chat", JsonNull.INSTANCE);
        }
        return o;
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject category(JsonObject row, boolean en) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(row, "id"));
        o.addProperty("name", text(row, "name", en));
        o.addProperty("icon_id", num(row, "icon_id"));
        return o;
    }

    private Http.Reply getBrands(Http.Request r) {
        boolean en = en(r);
        UserState u = stateOpt(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : store.list("brands")) if (active(b)) rows.add(b);
        rows.sort(Comparator.comparingLong(b -> num(b, "weight")));
        JsonArray out = new JsonArray();
        for (JsonObject b : rows) out.add(brief(b, en, u));
        return json(out);
    }

    private Http.Reply getBrand(Http.Request r) {
        JsonObject b = liveBrand(pathId(r, "brand_id"));
        return json(fullBrand(b, en(r), accountOpt(r)));
    }

    private Http.Reply getBrandCategories(Http.Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : store.list("brand_categories")) out.add(category(c, en(r)));
        return json(out);
    }

    private Http.Reply getBrandCards(Http.Request r) {
        long id = pathId(r, "brand_id");
        liveBrand(id);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.list("brand_cards")) if (num(c, "brand_id") == id && active(c)) rows.add(c);
        rows.sort(Comparator.comparingLong(c -> num(c, "weight")));
        JsonArray out = new JsonArray();
        for (JsonObject c : rows) out.add(loc(c, en(r)));
        return json(out);
    }

    private Http.Reply brandAboutViewed(Http.Request r) {
        long id = pathId(r, "brand_id");
        liveBrand(id);
        int n = aboutViews.merge(id, 1, Integer::sum);
        JsonObject o = new JsonObject();
        o.addProperty("brand_id", id);
        o.addProperty("about_us_volume", n);
        return json(o);
    }

    private Http.Reply getHouseBrands(Http.Request r) {
        account(r);
        long house = pathId(r, "house_id");
        JsonArray out = new JsonArray();
        for (JsonObject h : store.list("house_brands")) {
            if (num(h, "house_id") == house && active(brandRow(num(h, "brand_id")))) out.add(h.deepCopy());
        }
        return json(out);
    }

    private Http.Reply getApplianceCategories(Http.Request r) {
        long brand = pathId(r, "brand_id");
        liveBrand(brand);
        JsonArray out = new JsonArray();
        for (JsonObject c : store.list("appliance_categories")) if (num(c, "brand_id") == brand) out.add(category(c, en(r)));
        return json(out);
    }

    private Http.Reply getFaqs(Http.Request r) {
        long cat = pathId(r, "category_id");
        if (store.find("appliance_categories", cat) == null) throw error(404, 404, "no such category");
        JsonArray out = new JsonArray();
        for (JsonObject f : store.list("faqs")) if (num(f, "category_id") == cat) out.add(loc(f, en(r)));
        return json(out);
    }

    private JsonObject findFaq2(long id) {
        for (JsonObject f : store.list("faqs")) {
            for (JsonElement f1 : f.getAsJsonArray("faq1s")) {
                for (JsonElement f2 : f1.getAsJsonObject().getAsJsonArray("faq2s")) {
                    if (num(f2.getAsJsonObject(), "id") == id) return f2.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** One vote per user and answer: voting again replaces the user's earlier vote. */
    private Http.Reply faqStatistics(Http.Request r) {
        Store.Account a = account(r);
        long id = pathId(r, "faq2_id");
        if (findFaq2(id) == null) throw error(404, 404, "no such solution");
        String action = r.q("action", "");
        if (!action.equals("helpful") && !action.equals("unhelpful")) throw error(400, 400, "action must be helpful or unhelpful");
        Map<Long, String> votes = faqVotes.computeIfAbsent(id, k -> new HashMap<>());
        votes.put(a.id, action);
        int helpful = 0;
        for (String vote : votes.values()) if (vote.equals("helpful")) helpful++;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("action", action);
        o.addProperty("helpful", helpful);
        o.addProperty("unhelpful", votes.size() - helpful);
        return json(o);
    }

    // ============================================================================ services

    /** Multipart: brand_id, user_id, house_id, address, message, user_name, phone_num, optional
     * service_id, order_id, contact_name, contact_num, and the photos File0…n. */
    private Http.Reply sendMessage(Http.Request r) {
        Store.Account a = account(r);
        UserState u = state(a);
        Map<String, String> f = r.form;
        long brandId;
        try {
            brandId = Long.parseLong(f.getOrDefault("brand_id", ""));
        } catch (NumberFormatException e) {
            throw error(400, 400, "brand_id required");
        }
        JsonObject b = liveBrand(brandId);
        if (num(b, "service_enabled") != 1) throw error(400, 40040, "this brand takes no service messages");
        if (f.containsKey("user_id") && !f.get("user_id").equals(String.valueOf(a.id))) throw error(403, 403, "not your account");
        for (String need : new String[]{"message", "user_name", "phone_num", "address"}) {
            if (f.get(need) == null || f.get(need).trim().isEmpty()) throw error(400, 400, need + " required");
        }
        long total = 0;
        for (byte[] file : r.files.values()) total += file.length;
        if (total > MAX_UPLOAD) throw error(413, 41300, "EXCEED_SIZE_LIMIT");
        long id = newId();
        long now = System.currentTimeMillis();
        JsonArray images = new JsonArray();
        int n = 0;
        for (byte[] file : r.files.values()) {
            String name = "service-" + id + "-" + (n++) + ".jpg";
            uploads.put(name, file);
            images.add(store.shopBase + "/files/" + name);
        }
        SimpleDateFormat d = new SimpleDateFormat("yyyyMMdd");
        d.setTimeZone(ZONE);
        String caseId = "AS" + d.format(new Date(now)) + String.format("%04d", id);
        // a further contact (service_id) joins the case of the user's record it answers
        for (JsonObject prev : services) {
            if (num(prev, "id") == parseLong(f.get("service_id")) && num(prev, "user_id") == a.id) caseId = str(prev, "case_id");
        }
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("brand_id", brandId);
        s.addProperty("user_id", a.id);
        s.addProperty("case_id", caseId);
        s.addProperty("user_name", f.get("user_name").trim());
        s.addProperty("phone_num", f.get("phone_num").trim());
        s.addProperty("address", f.get("address").trim());
        s.addProperty("content", f.get("message").trim());
        s.addProperty("message", f.get("message").trim());
        s.addProperty("contact_name", f.get("contact_name"));
        s.addProperty("contact_num", f.get("contact_num"));
        s.add("images", images);
        s.addProperty("house_id", parseLong(f.get("house_id")));
        s.addProperty("service_id", parseLong(f.get("service_id")));
        s.addProperty("order_id", parseLong(f.get("order_id")));
        s.addProperty("customized_id", customizedId(parseLong(f.get("house_id")), brandId));
        s.addProperty("created_at", time(now));
        s.addProperty("updated_at", time(now));
        s.addProperty("type", parseLong(f.get("order_id")) != 0 ? "order" : "service");
        s.addProperty("user_type", "user");
        services.add(s);
        notify(u, "已收到您的服务请求", "We have your service request",
                "品牌客服将尽快联系您，服务单号 " + caseId + "。", "The brand's service team will contact you soon; case " + caseId + ".",
                2, s, null);
        JsonObject o = new JsonObject();
        o.addProperty("case_id", caseId);
        o.addProperty("service_id", id);
        return json(o);
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String customizedId(long house, long brand) {
        for (JsonObject h : store.list("house_brands")) {
            if (num(h, "house_id") == house && num(h, "brand_id") == brand) return str(h, "customized_id");
        }
        return null;
    }

    private Http.Reply getBrandServices(Http.Request r) {
        Store.Account a = account(r);
        long brand = pathId(r, "brand_id");
        String uid = r.query.get("user_id");
        if (uid != null && !uid.equals(String.valueOf(a.id))) throw error(403, 403, "not your account");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : services) if (num(s, "brand_id") == brand && num(s, "user_id") == a.id) rows.add(s.deepCopy());
        // oldest first, as a thread reads: each case's request, then its messages
        rows.sort(Comparator.comparingLong((JsonObject s) -> num(s, "id")));
        return json(arr(rows));
    }

    // =============================================================================== goods

    private static boolean sellable(JsonObject g, JsonObject brand) {
        return active(g) && active(brand);
    }

    private boolean visible(JsonObject g) {
        return sellable(g, brandRow(num(g, "brand_id")));
    }

    private static List<JsonObject> liveSkus(JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement skus = g.get("skus");
        if (skus != null && skus.isJsonArray()) {
            for (JsonElement s : skus.getAsJsonArray()) {
                JsonObject sku = s.getAsJsonObject();
                if (str(sku, "deleted_at") == null) out.add(sku);
            }
        }
        return out;
    }

    private static JsonObject sku(JsonObject g, long skuId) {
        JsonElement skus = g.get("skus");
        if (skus != null && skus.isJsonArray()) {
            for (JsonElement s : skus.getAsJsonArray()) if (num(s.getAsJsonObject(), "id") == skuId) return s.getAsJsonObject();
        }
        return null;
    }

    /** Stock of a good: its own figure, or the sum of its live SKUs' stock when it has SKUs. */
    private static int stocks(JsonObject g) {
        List<JsonObject> skus = liveSkus(g);
        if (skus.isEmpty()) return (int) num(g, "stocks");
        int n = 0;
        for (JsonObject s : skus) n += (int) num(s, "stocks");
        return n;
    }

    /** The unit price a user pays: the VIP price for members, else the list price (in cents). */
    private static long unitCents(JsonObject g, Store.Account a) {
        JsonElement vip = g.get("vip_price");
        if (member(a) && vip != null && !vip.isJsonNull()) return cents(vip.getAsDouble());
        return cents(dbl(g, "price"));
    }

    private JsonObject goodJson(JsonObject g, boolean en, Store.Account a) {
        JsonObject o = locObj(g, en);
        long id = num(g, "id");
        JsonObject b = brandRow(num(g, "brand_id"));
        o.addProperty("stocks", stocks(g));
        JsonElement vip = g.get("vip_price");
        if (member(a) && vip != null && !vip.isJsonNull()) {
            o.addProperty("vip_price", vip.getAsDouble());
            o.addProperty("vip_grade", state(a).grade);
            o.addProperty("discount_amount", money(cents(dbl(g, "price")) - cents(vip.getAsDouble())));
        } else {
            o.add("vip_price", JsonNull.INSTANCE);
            o.add("vip_grade", JsonNull.INSTANCE);
            o.add("discount_amount", JsonNull.INSTANCE);
        }
        o.addProperty("click_num", num(g, "click_num") + goodViews.getOrDefault(id, 0));
        o.addProperty("sales_volume", num(g, "sales_volume") + goodsSold.getOrDefault(id, 0));
        JsonObject brand = new JsonObject();
        brand.addProperty("id", num(b, "id"));
        brand.addProperty("name", text(b, "name", en));
        brand.addProperty("status", num(b, "status"));
        o.add("brand", brand);
        JsonObject cat = store.find("good_categories", num(g, "category_id"));
        o.addProperty("category_name", cat == null ? null : text(cat, "name", en));
        o.addProperty("share_link", shopLink(num(g, "brand_id"), "products", id));
        return o;
    }

    private JsonArray goodsJson(List<JsonObject> goods, boolean en, Store.Account a) {
        JsonArray out = new JsonArray();
        for (JsonObject g : goods) out.add(goodJson(g, en, a));
        return out;
    }

    /** The goods matching the app's filter parameters, sorted as order_by/order_rule ask. */
    private List<JsonObject> filterGoods(Http.Request r, String keyword, Store.Account a, long brand) {
        Set<Long> parents = idList(r.query.get("parent_categories_ids"));
        Set<Long> sons = idList(r.query.get("categories_ids"));
        sons.addAll(idList(r.query.get("category_id")));
        Set<Long> brands = idList(r.query.get("brand_ids"));
        brands.addAll(idList(r.query.get("brand_id")));
        if (brand != 0) {
            brands.clear();
            brands.add(brand);
        }
        Set<Long> tags = idList(r.query.get("tag_ids"));
        Double min = parsePrice(r.query.get("min_price"));
        Double max = parsePrice(r.query.get("max_price"));
        String special = r.query.get("is_special");
        String kw = keyword == null ? null : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : store.list("goods")) {
            if (!visible(g)) continue;
            JsonObject cat = store.find("good_categories", num(g, "category_id"));
            long parent = cat == null ? 0 : num(cat, "parent_id");
            if (!parents.isEmpty() && !parents.contains(parent) && !parents.contains(num(g, "category_id"))) continue;
            if (!sons.isEmpty() && !sons.contains(num(g, "category_id"))) continue;
            if (!brands.isEmpty() && !brands.contains(num(g, "brand_id"))) continue;
            if (!tags.isEmpty() && ids(g, "tag_ids").stream().noneMatch(tags::contains)) continue;
            double price = unitCents(g, a) / 100.0;
            if (min != null && price < min) continue;
            if (max != null && price > max) continue;
            if (special != null && !special.isEmpty() && !String.valueOf(num(g, "is_special")).equals(special)) continue;
            if (kw != null && !kw.isEmpty() && !matches(g, kw)) continue;
            out.add(g);
        }
        String by = r.q("order_by", "");
        boolean asc = "asc".equalsIgnoreCase(r.q("order_rule", "desc"));
        Comparator<JsonObject> c;
        switch (by) {
            case "price":
                c = Comparator.comparingLong(g -> unitCents(g, a));
                break;
            case "sales_volume":
                c = Comparator.comparingLong(g -> num(g, "sales_volume") + goodsSold.getOrDefault(num(g, "id"), 0));
                break;
            case "first_published_at":
                c = Comparator.comparing(g -> str(g, "first_published_at"));
                break;
            case "weight":
                c = Comparator.comparingLong(g -> num(g, "weight"));
                break;
            default:
                // no order: best match first for a search (name starts with the word), then weight
                Comparator<JsonObject> rel = Comparator.comparingInt(g -> kw != null && startsWith(g, kw) ? 0 : 1);
                out.sort(rel.thenComparingLong(g -> num(g, "weight")));
                return out;
        }
        out.sort(asc ? c.thenComparingLong(g -> num(g, "id")) : c.reversed().thenComparingLong(g -> num(g, "id")));
        return out;
    }

    private static Double parsePrice(String s) {
        try {
            return s == null || s.isEmpty() ? null : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private boolean matches(JsonObject g, String kw) {
        JsonObject b = brandRow(num(g, "brand_id"));
        for (String s : new String[]{str(g, "name"), str(g, "name_en"), str(b, "name"), str(b, "name_en")}) {
            if (s != null && s.toLowerCase(Locale.ROOT).contains(kw)) return true;
        }
        return false;
    }

    private static boolean startsWith(JsonObject g, String kw) {
        for (String s : new String[]{str(g, "name"), str(g, "name_en")}) {
            if (s != null && s.toLowerCase(Locale.ROOT).startsWith(kw)) return true;
        }
        return false;
    }

    private Http.Reply goodsPage(Http.Request r, String keyword, long brand) {
        Store.Account a = accountOpt(r);
        List<JsonObject> goods = filterGoods(r, keyword, a, brand);
        boolean en = en(r);
        return json(pagenize(goods, r.qInt("page", 1), pageSize(r, 10), g -> goodJson(g, en, a)));
    }

    private Http.Reply getGoods(Http.Request r) {
        return goodsPage(r, r.query.get("name"), 0);
    }

    /** A brand's store: its goods, with the same filters and sorting as getGoods. */
    private Http.Reply getBrandGoods(Http.Request r) {
        return goodsPage(r, r.query.get("name"), liveBrand(pathId(r, "brand_id")).get("id").getAsLong());
    }

    /** A search without a word finds nothing rather than everything. */
    private Http.Reply searchGoods(Http.Request r) {
        String name = r.q("name", r.q("keyword", ""));
        if (name.trim().isEmpty()) return json(pagenize(new ArrayList<JsonElement>(), 1, pageSize(r, 10)));
        return goodsPage(r, name, 0);
    }

    private Http.Reply goodsCount(Http.Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("count", filterGoods(r, r.query.get("name"), accountOpt(r), 0).size());
        return json(o);
    }

    /** Suggestions under an empty search: the recommended goods, best sellers first. */
    private Http.Reply searchGoodsMore(Http.Request r) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : store.list("goods")) if (visible(g) && num(g, "is_recommend") == 1) goods.add(g);
        goods.sort(Comparator.comparingLong((JsonObject g) -> num(g, "sales_volume") + goodsSold.getOrDefault(num(g, "id"), 0)).reversed());
        return json(goodsJson(slice(goods, 1, 6), en(r), accountOpt(r)));
    }

    /** The good of a brand: 40401 when the brand is gone, 40402 when the good is; a withdrawn good
     * (status 0) is answered with its status, which the app checks. */
    private Http.Reply getGood(Http.Request r) {
        long brandId = pathId(r, "brand_id");
        long goodId = pathId(r, "good_id");
        liveBrand(brandId);
        JsonObject g = store.find("goods", goodId);
        if (g == null || num(g, "brand_id") != brandId) throw error(404, 40402, "good not available");
        JsonObject o = goodJson(g, en(r), accountOpt(r));
        if (!"1".equals(r.query.get("with_sku"))) o.add("skus", new JsonArray());
        return json(o);
    }

    private Http.Reply goodViewed(Http.Request r) {
        long id = pathId(r, "good_id");
        JsonObject g = store.find("goods", id);
        if (g == null) throw error(404, 40402, "good not available");
        goodViews.merge(id, 1, Integer::sum);
        JsonObject o = new JsonObject();
        o.addProperty("good_id", id);
        o.addProperty("click_num", num(g, "click_num") + goodViews.get(id));
        return json(o);
    }

    private Http.Reply sameBrandGoods(Http.Request r) {
        long brand = queryId(r, "brand_id");
        long except = r.query.containsKey("good_id") ? queryId(r, "good_id") : 0;
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : store.list("goods")) {
            if (visible(g) && num(g, "brand_id") == brand && num(g, "id") != except) goods.add(g);
        }
        goods.sort(Comparator.comparingLong((JsonObject g) -> num(g, "sales_volume")).reversed());
        return json(goodsJson(slice(goods, 1, 6), en(r), accountOpt(r)));
    }

    /** Goods of the same sub-category first, then of the same parent category. */
    private Http.Reply sameCategoryGoods(Http.Request r) {
        long id = pathId(r, "good_id");
        JsonObject good = store.find("goods", id);
        if (good == null) throw error(404, 40402, "good not available");
        long cat = num(good, "category_id");
        JsonObject catRow = store.find("good_categories", cat);
        long parent = catRow == null ? 0 : num(catRow, "parent_id");
        List<JsonObject> same = new ArrayList<>();
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject g : store.list("goods")) {
            if (!visible(g) || num(g, "id") == id) continue;
            JsonObject c = store.find("good_categories", num(g, "category_id"));
            if (num(g, "category_id") == cat) same.add(g);
            else if (parent != 0 && c != null && num(c, "parent_id") == parent) near.add(g);
        }
        same.addAll(near);
        return json(goodsJson(slice(same, 1, 6), en(r), accountOpt(r)));
    }

    // ========================================================================== categories

    private JsonObject categoryV2(JsonObject c, boolean en) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(c, "id"));
        o.addProperty("name", text(c, "name", en));
        o.addProperty("thumbnails", str(c, "thumbnails"));
        JsonArray sons = new JsonArray();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : store.list("good_categories")) if (num(s, "parent_id") == num(c, "id")) rows.add(s);
        rows.sort(Comparator.comparingLong(s -> num(s, "weight")));
        for (JsonObject s : rows) sons.add(categoryV2(s, en));
        o.add("sons", sons);
        return o;
    }

    private Http.Reply parentCategories(Http.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.list("good_categories")) if (num(c, "parent_id") == 0) rows.add(c);
        rows.sort(Comparator.comparingLong(c -> num(c, "weight")));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : rows) out.add(categoryV2(c, en(r)));
        return json(paginate(out, r.qInt("page", 1), pageSize(r, 10)));
    }

    private Http.Reply categorySons(Http.Request r) {
        JsonObject c = store.find("good_categories", queryId(r, "good_category_id"));
        if (c == null) throw error(404, 404, "no such category");
        return json(categoryV2(c, en(r)));
    }

    private Http.Reply getTags(Http.Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject t : store.list("tags")) out.add(category(t, en(r)));
        return json(out);
    }

    private Http.Reply videoCategories(Http.Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject t : store.list("video_categories")) out.add(category(t, en(r)));
        return json(out);
    }

    // =========================================================== home page: picks, curations

    private Http.Reply editorPicks(Http.Request r) {
        List<JsonObject> picks = new ArrayList<>(store.list("editor_picks"));
        picks.sort(Comparator.comparingLong(p -> num(p, "weight")));
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject p : picks) {
            JsonObject g = store.find("goods", num(p, "good_id"));
            if (g != null && visible(g)) goods.add(g);
        }
        return json(goodsJson(goods, en(r), accountOpt(r)));
    }

    private JsonObject curationJson(JsonObject c, boolean en, Store.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(c, "id"));
        o.addProperty("title", text(c, "title", en));
        o.addProperty("cover", str(c, "cover"));
        List<JsonObject> goods = new ArrayList<>();
        for (long id : ids(c, "good_ids")) {
            JsonObject g = store.find("goods", id);
            if (g != null && visible(g)) goods.add(g);
        }
        o.add("goods", goodsJson(goods, en, a));
        return o;
    }

    private Http.Reply getCurations(Http.Request r) {
        List<JsonObject> rows = new ArrayList<>(store.list("curations"));
        rows.sort(Comparator.comparingLong(c -> num(c, "weight")));
        return json(pagenize(rows, r.qInt("page", 1), pageSize(r, 10), c -> curationJson(c, en(r), accountOpt(r))));
    }

    private Http.Reply getCuration(Http.Request r) {
        JsonObject c = store.find("curations", pathId(r, "id"));
        if (c == null) throw error(404, 404, "no such curation");
        return json(curationJson(c, en(r), accountOpt(r)));
    }

    // ======================================================================== browse log

    private Http.Reply createBrowseLog(Http.Request r) {
        UserState u = state(account(r));
        long id = queryId(r, "good_id");
        if (store.find("goods", id) == null) throw error(404, 40402, "good not available");
        u.browsed.remove(id);
        u.browsed.put(id, System.currentTimeMillis());
        JsonObject o = new JsonObject();
        o.addProperty("good_id", id);
        o.addProperty("browsed_at", time(u.browsed.get(id)));
        return json(o);
    }

    /** The goods the user looked at, the latest first, each once. */
    private Http.Reply browseLog(Http.Request r) {
        Store.Account a = account(r);
        UserState u = state(a);
        List<Long> order = new ArrayList<>(u.browsed.keySet());
        java.util.Collections.reverse(order);
        List<JsonObject> rows = new ArrayList<>();
        for (long id : order) {
            JsonObject g = store.find("goods", id);
            if (g != null && visible(g)) rows.add(g);
        }
        boolean en = en(r);
        return json(pagenize(rows, r.qInt("page", 1), pageSize(r, 10), g -> goodJson(g, en, a)));
    }

    // =============================================================================== banners

    private Http.Reply banners(Http.Request r, String place) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : store.list("banners")) if (place.equals(str(b, "place")) && active(b)) rows.add(b);
        rows.sort(Comparator.comparingLong(b -> num(b, "weight")));
        JsonArray data = new JsonArray();
        for (JsonObject b : rows) {
            JsonObject o = locObj(b, en(r));
            o.remove("place");
            data.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.addProperty("speed", num(settings(), "banner_speed"));
        return json(out);
    }

    // ============================================================================== articles

    private int favorites(long articleId) {
        int n = 0;
        for (UserState u : users.values()) if (u.bookmarks.contains(articleId)) n++;
        return n;
    }

    private JsonObject articleJson(JsonObject a, boolean en, Store.Account acc) {
        UserState u = acc == null ? null : state(acc);
        long id = num(a, "id");
        JsonObject o = locObj(a, en);
        o.remove("tag_ids");
        o.remove("good_ids");
        JsonArray tags = new JsonArray();
        for (long t : ids(a, "tag_ids")) {
            JsonObject row = store.find("tags", t);
            if (row != null) {
                JsonObject tag = new JsonObject();
                tag.addProperty("id", t);
                tag.addProperty("name", text(row, "name", en));
                tags.add(tag);
            }
        }
        o.add("tags", tags);
        JsonObject b = brandRow(num(a, "brand_id"));
        o.add("brand", b == null ? JsonNull.INSTANCE : brief(b, en, u));
        List<JsonObject> goods = new ArrayList<>();
        for (long g : ids(a, "good_ids")) {
            JsonObject row = store.find("goods", g);
            if (row != null && visible(row)) goods.add(row);
        }
        o.add("goods", goodsJson(goods, en, acc));
        StringBuilder html = new StringBuilder("<ul class=\"goods\">");
        for (JsonObject g : goods) {
            html.append("<li><a href=\"").append(shopLink(num(g, "brand_id"), "products", num(g, "id"))).append("\"><img src=\"").append(str(g, "cover_image")).append("\"/><span>")
                    .append(text(g, "name", en)).append("</span><span>¥")
                    .append(String.format(Locale.ROOT, "%.2f", unitCents(g, acc) / 100.0)).append("</span></a></li>");
        }
        o.addProperty("goods_html", html.append("</ul>").toString());
        o.addProperty("click_num", num(a, "click_num") + articleViews.getOrDefault(id, 0));
        o.addProperty("favorite_num", num(a, "favorite_num") + favorites(id));
        o.addProperty("has_favorite", u != null && u.bookmarks.contains(id));
        o.addProperty("share_link", shopLink(num(a, "brand_id"), "articles", id));
        return o;
    }

    private JsonObject articleRow(long id) {
        JsonObject a = store.find("articles", id);
        if (a == null) throw error(404, 404, "no such article");
        return a;
    }

    private Http.Reply getArticle(Http.Request r) {
        return json(articleJson(articleRow(pathId(r, "article_id")), en(r), accountOpt(r)));
    }

    private Http.Reply viewArticle(Http.Request r) {
        long id = pathId(r, "article_id");
        JsonObject a = articleRow(id);
        int n = articleViews.merge(id, 1, Integer::sum);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("click_num", num(a, "click_num") + n);
        return json(o);
    }

    /** The magazine: published articles, filtered by tag_ids and brand_id, in the asked order. */
    private Http.Reply getMagazines(Http.Request r) {
        Set<Long> tags = idList(r.query.get("tag_ids"));
        Set<Long> brands = idList(r.query.get("brand_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.list("articles")) {
            if (!active(a)) continue;
            if (!tags.isEmpty() && ids(a, "tag_ids").stream().noneMatch(tags::contains)) continue;
            if (!brands.isEmpty() && !brands.contains(num(a, "brand_id"))) continue;
            rows.add(a);
        }
        String by = r.q("order_by", "first_published_at");
        Comparator<JsonObject> c;
        switch (by) {
            case "admin_weight":
            case "weight":
                c = Comparator.comparingLong(a -> num(a, "admin_weight"));
                break;
            case "click_num":
                c = Comparator.comparingLong(a -> num(a, "click_num") + articleViews.getOrDefault(num(a, "id"), 0));
                break;
            default:
                c = Comparator.comparing(a -> str(a, "first_published_at"));
        }
        boolean asc = "asc".equalsIgnoreCase(r.q("order_rule", "desc"));
        rows.sort(asc ? c : c.reversed());
        boolean en = en(r);
        Store.Account acc = accountOpt(r);
        return json(pagenize(rows, r.qInt("page", 1), pageSize(r, 10), a -> articleJson(a, en, acc)));
    }

    /** The discovery feed: published articles and goods as entities, the newest first. */
    private Http.Reply getEntities(Http.Request r) {
        boolean en = en(r);
        Store.Account acc = accountOpt(r);
        // each row with its type ("article" or "good"); only the asked page is built as JSON
        List<Map.Entry<String, JsonObject>> rows = new ArrayList<>();
        for (JsonObject a : store.list("articles")) if (active(a)) rows.add(Map.entry("article", a));
        for (JsonObject g : store.list("goods")) if (visible(g)) rows.add(Map.entry("good", g));
        rows.sort(Comparator.comparing((Map.Entry<String, JsonObject> x) -> str(x.getValue(), "first_published_at")).reversed());
        return json(pagenize(rows, r.qInt("page", 1), pageSize(r, 10), x -> entity(x.getKey(), x.getValue(), en, acc)));
    }

    private JsonObject entity(String type, JsonObject row, boolean en, Store.Account acc) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("created_at", str(row, "first_published_at"));
        e.add("brand", entityBrand(brandRow(num(row, "brand_id")), en));
        if ("article".equals(type)) {
            JsonObject full = articleJson(row, en, acc);
            JsonObject article = new JsonObject();
            for (String k : new String[]{"id", "title", "cover_image", "tags", "goods"}) article.add(k, full.get(k));
            e.add("article", article);
        } else {
            JsonArray goods = new JsonArray();
            goods.add(goodJson(row, en, acc));
            e.add("goods", goods);
        }
        return e;
    }

    private static JsonElement entityBrand(JsonObject b, boolean en) {
        if (b == null) return JsonNull.INSTANCE;
        JsonObject o = new JsonObject();
        o.addProperty("id", num(b, "id"));
        o.addProperty("name", text(b, "name", en));
        o.addProperty("cover_image", str(b, "cover_image"));
        return o;
    }

    // ================================================================================ videos

    private JsonObject videoJson(JsonObject v, boolean en) {
        JsonObject o = locObj(v, en);
        o.remove("category_ids");
        JsonArray cats = new JsonArray();
        for (long c : ids(v, "category_ids")) {
            JsonObject row = store.find("video_categories", c);
            if (row != null) {
                JsonObject cat = new JsonObject();
                cat.addProperty("name", text(row, "name", en));
                cats.add(cat);
            }
        }
        o.add("video_categories", cats);
        return o;
    }

    private Http.Reply getVideos(Http.Request r) {
        Set<Long> tags = idList(r.query.get("tag_ids"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : store.list("videos")) {
            if (!active(v)) continue;
            if (!tags.isEmpty() && ids(v, "category_ids").stream().noneMatch(tags::contains)) continue;
            rows.add(v);
        }
        Comparator<JsonObject> c = "weight".equals(r.q("order_by", "")) ? Comparator.comparingLong(v -> num(v, "weight"))
                : Comparator.comparing(v -> str(v, "created_at"));
        boolean asc = "asc".equalsIgnoreCase(r.q("order_rule", "weight".equals(r.q("order_by", "")) ? "asc" : "desc"));
        rows.sort(asc ? c : c.reversed());
        boolean en = en(r);
        return json(pagenize(rows, r.qInt("page", 1), pageSize(r, 10), v -> videoJson(v, en)));
    }

    /** A withdrawn video is answered with status 0, which the app shows as unavailable. */
    private Http.Reply getVideo(Http.Request r) {
        JsonObject v = store.find("videos", pathId(r, "id"));
        if (v == null) throw error(404, 404, "no such video");
        return json(videoJson(v, en(r)));
    }

    // ================================================================================ events

    private static boolean forApp(JsonObject e, String app) {
        JsonElement apps = e.get("apps");
        if (app == null || apps == null || !apps.isJsonArray()) return true;
        return apps.getAsJsonArray().contains(new JsonPrimitive(app));
    }

    private JsonObject eventJson(JsonObject e, boolean en) {
        JsonObject o = locObj(e, en);
        o.remove("apps");
        o.addProperty("share_link", "http://shop.example/activities/" + num(e, "id"));
        return o;
    }

    private Http.Reply getEvents(Http.Request r) {
        String app = r.query.get("app_name");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : store.list("events")) if (forApp(e, app)) rows.add(e);
        rows.sort(Comparator.comparing((JsonObject e) -> str(e, "start_time")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject e : rows) out.add(eventJson(e, en(r)));
        return json(paginate(out, r.qInt("page", 1), pageSize(r, 10)));
    }

    private Http.Reply getEvent(Http.Request r) {
        JsonObject e = store.find("events", pathId(r, "event_id"));
        if (e == null || !forApp(e, r.query.get("app_name"))) throw error(404, 404, "no such event");
        return json(eventJson(e, en(r)));
    }

    // ======================================================================== broadcasts

    /** Global broadcasts, and those of the brands the caller follows, the newest first. */
    private Http.Reply getBroadcasts(Http.Request r) {
        UserState u = stateOpt(r);
        boolean en = en(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : store.list("broadcasts")) {
            boolean global = num(b, "is_global") == 1;
            if (global || (u != null && u.follows.contains(num(b, "brand_id")))) out.add(locObj(b, en));
        }
        out.sort(Comparator.comparing((JsonObject b) -> str(b, "created_at")).reversed());
        return json(arr(out));
    }

    // ================================================================================= users

    private static int gradeNum(String grade) {
        switch (grade) {
            case "golden":
                return 1;
            case "platinum":
                return 2;
            case "diamond":
                return 3;
            default:
                return 0;
        }
    }

    private int pointsOf(UserState u, Integer year, String... types) {
        int n = 0;
        Set<String> want = new HashSet<>(java.util.Arrays.asList(types));
        for (JsonObject p : u.points) {
            if (year != null && !str(p, "created_at").startsWith(year + "-")) continue;
            if (want.contains(str(p, "type"))) n += (int) num(p, "points");
        }
        return n;
    }

    private static boolean spends(String type) {
        return type.equals("clearing") || type.equals("refund") || type.equals("gift_card_use");
    }

    private int balance(UserState u) {
        int n = 0;
        for (JsonObject p : u.points) n += spends(str(p, "type")) ? -num(p, "points") : num(p, "points");
        return n;
    }

    /** Growth this year: points from orders less the refunds. */
    private int yearGrowth(UserState u) {
        int year = yearOf(System.currentTimeMillis());
        return pointsOf(u, year, "order") - pointsOf(u, year, "refund");
    }

    private Http.Reply getUser(Http.Request r) {
        Store.Account a = self(r);
        UserState u = state(a);
        JsonObject growth = settings().getAsJsonObject("growth_value");
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("username", a.isGuest() ? a.displayName : a.phone);
        o.addProperty("displayName", a.displayName);
        o.addProperty("created", Store.iso(a.created));
        o.addProperty("last_updated", Store.iso(Math.max(a.created, u.birthdayModifiedAt)));
        o.add("growthValue", growth == null ? JsonNull.INSTANCE : growth.deepCopy());
        JsonArray cards = new JsonArray();
        long cardCents = 0;
        for (JsonObject c : u.giftCards) {
            if (cardUsable(c)) {
                cards.add(c.deepCopy());
                cardCents += cents(dbl(c, "price"));
            }
        }
        o.addProperty("giftCardPrice", money(cardCents));
        o.addProperty("gradeUpOrDown", u.gradeUpOrDown);
        o.addProperty("oldVipGrade", u.oldGrade);
        u.gradeUpOrDown = null; // told once
        o.addProperty("is_deleted", false);
        o.addProperty("is_guest", a.isGuest());
        o.addProperty("status", a.deletionAppliedAt > 0 ? "deletion_applied" : "normal");
        o.addProperty("is_engineer", false);
        o.addProperty("is_locked", false);
        o.add("user_gift_cards", cards);
        o.addProperty("birthday", u.birthday);
        o.addProperty("birthdayModifiedAt", u.birthdayModifiedAt == 0 ? null : time(u.birthdayModifiedAt));
        o.addProperty("deletionAppliedAt", a.deletionAppliedAt == 0 ? null : Store.iso(a.deletionAppliedAt));
        o.addProperty("phoneNumberPrefix", a.phonePrefix);
        JsonObject vip = new JsonObject();
        vip.addProperty("id", a.id);
        vip.addProperty("user_id", a.id);
        vip.addProperty("vip_code", String.format("VIP%08d", a.id));
        vip.addProperty("vip_grade", u.grade);
        vip.addProperty("vip_grade_start_at", day(u.gradeSince));
        vip.addProperty("vip_grade_end_at", (yearOf(u.gradeSince) + 1) + "-12-31");
        vip.addProperty("points", balance(u));
        vip.addProperty("year_growth_value", yearGrowth(u));
        vip.addProperty("growth_value", pointsOf(u, null, "order") - pointsOf(u, null, "refund"));
        vip.addProperty("created_at", time(a.created));
        vip.addProperty("updated_at", time(Math.max(a.created, u.gradeSince)));
        vip.addProperty("birthday", u.birthday);
        o.add("userVip", vip);
        return json(o);
    }

    /** Points of one year, a page of ten entries, the newest first; years without entries (other
     * than this one) have no data. */
    private Http.Reply getPoints(Http.Request r) {
        UserState u = state(self(r));
        int thisYear = yearOf(System.currentTimeMillis());
        int year = r.qInt("date", thisYear);
        int page = Math.max(1, r.qInt("page", 1));
        Set<Integer> years = new java.util.TreeSet<>(java.util.Collections.reverseOrder());
        years.add(thisYear);
        for (JsonObject p : u.points) years.add(Integer.parseInt(str(p, "created_at").substring(0, 4)));
        JsonObject o = new JsonObject();
        JsonArray dates = new JsonArray();
        for (int y : years) {
            JsonObject d = new JsonObject();
            d.addProperty("title", String.valueOf(y));
            dates.add(d);
        }
        o.add("date", dates);
        o.addProperty("all_points", balance(u));
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject p : u.points) if (str(p, "created_at").startsWith(year + "-")) entries.add(p);
        entries.sort(Comparator.comparingLong((JsonObject p) -> num(p, "id")).reversed());
        if (entries.isEmpty() && year != thisYear) {
            o.add("data", JsonNull.INSTANCE);
            return json(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", Math.max(1, (entries.size() + 9) / 10));
        data.addProperty("title", String.valueOf(year));
        data.addProperty("count", entries.size());
        JsonArray rows = new JsonArray();
        for (JsonObject p : slice(entries, page, 10)) rows.add(p.deepCopy());
        data.add("data", rows);
        int obtain = 0, use = 0;
        for (JsonObject p : entries) {
            if (spends(str(p, "type"))) use += num(p, "points");
            else obtain += num(p, "points");
        }
        data.addProperty("obtain", obtain);
        data.addProperty("use", use);
        o.add("data", data);
        return json(o);
    }

    private static boolean cardUsable(JsonObject c) {
        return num(c, "status") == 0 && dbl(c, "price") > 0 && str(c, "overdue_at").compareTo(day(System.currentTimeMillis())) >= 0;
    }

    /** All the user's gift cards; one past its date answers status 2. */
    private Http.Reply getGiftCards(Http.Request r) {
        UserState u = state(self(r));
        JsonArray out = new JsonArray();
        for (JsonObject c : u.giftCards) {
            JsonObject o = c.deepCopy();
            if (num(c, "status") == 0 && !cardUsable(c)) o.addProperty("status", 2);
            out.add(o);
        }
        return json(out);
    }

    /** The birthday can be set once ("MM-dd" or "yyyy-MM-dd"). */
    private Http.Reply setBirthday(Http.Request r) {
        UserState u = state(self(r));
        String b = r.q("birthday", "").trim();
        if (!b.matches("(\\d{4}-)?\\d{1,2}-\\d{1,2}")) throw error(400, 400, "birthday must be MM-dd or yyyy-MM-dd");
        if (u.birthday != null) throw error(400, 40005, "birthday already set");
        u.birthday = b;
        u.birthdayModifiedAt = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        o.addProperty("birthday", b);
        return json(o);
    }

    private Http.Reply follow(Http.Request r, boolean on) {
        UserState u = state(self(r));
        long id = pathId(r, "brand_id");
        liveBrand(id);
        if (on) u.follows.add(id);
        else u.follows.remove(id);
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        o.addProperty("brand_id", id);
        o.addProperty("has_followed", on);
        return json(o);
    }

    private Http.Reply bookmark(Http.Request r, boolean on) {
        UserState u = state(self(r));
        long id = pathId(r, "article_id");
        articleRow(id);
        if (on) {
            u.bookmarks.remove(id);
            u.bookmarks.add(id);
        } else {
            u.bookmarks.remove(id);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        o.addProperty("article_id", id);
        o.addProperty("has_favorite", on);
        return json(o);
    }

    /** Bookmarked articles whose brand is of the category (all of them for an unknown one),
     * the latest bookmark first. */
    private Http.Reply getBookmarks(Http.Request r) {
        Store.Account a = self(r);
        UserState u = state(a);
        long cat = r.qInt("category_id", 0);
        boolean known = store.find("brand_categories", cat) != null;
        List<Long> order = new ArrayList<>(u.bookmarks);
        java.util.Collections.reverse(order);
        JsonArray out = new JsonArray();
        for (long id : order) {
            JsonObject art = store.find("articles", id);
            if (art == null) continue;
            JsonObject b = brandRow(num(art, "brand_id"));
            if (known && (b == null || !ids(b, "category_ids").contains(cat))) continue;
            out.add(articleJson(art, en(r), a));
        }
        return json(out);
    }

    // ========================================================================= notifications

    private void notify(UserState u, String title, String titleEn, String content, String contentEn, long type,
                        JsonObject service, JsonObject subOrder) {
        long now = System.currentTimeMillis();
        JsonObject n = new JsonObject();
        n.addProperty("id", newId());
        n.addProperty("created_at", time(now));
        n.addProperty("updated_at", time(now));
        n.addProperty("user_id", u.id);
        n.addProperty("title", title);
        n.addProperty("title_en", titleEn);
        n.addProperty("type_id", type);
        n.addProperty("content", content);
        n.addProperty("content_en", contentEn);
        n.addProperty("is_new", 1);
        n.addProperty("house_id", service == null ? 0 : num(service, "house_id"));
        n.addProperty("case_id", service == null ? null : str(service, "case_id"));
        n.addProperty("service_id", service == null ? 0 : num(service, "id"));
        n.addProperty("sub_order_id", subOrder == null ? 0 : num(subOrder, "id"));
        n.addProperty("trade_no", subOrder == null ? null : str(subOrder, "sub_trade_no"));
        long brand = service != null ? num(service, "brand_id") : subOrder != null ? num(subOrder, "brand_id") : 0;
        n.addProperty("brand_id", brand);
        JsonObject b = brand == 0 ? null : brandRow(brand);
        n.addProperty("brand_name", b == null ? null : str(b, "name"));
        n.addProperty("brand_name_en", b == null ? null : str(b, "name_en"));
        u.notifications.add(n);
    }

    private Http.Reply getNotifications(Http.Request r) {
        UserState u = state(self(r));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : u.notifications) out.add(locObj(n, en(r)));
        out.sort(Comparator.comparingLong((JsonObject n) -> num(n, "id")).reversed());
        return json(arr(out));
    }

    private Http.Reply readNotification(Http.Request r) {
        UserState u = state(account(r));
        long id = pathId(r, "notification_id");
        JsonObject n = byId(u.notifications, id);
        if (n == null) throw error(404, 404, "no such notification");
        n.addProperty("is_new", 0);
        n.addProperty("updated_at", time(System.currentTimeMillis()));
        return json(locObj(n, en(r)));
    }

    // ================================================================================== cart

    private JsonObject cartGood(JsonObject g, CartLine line, boolean en, Store.Account a) {
        JsonObject full = goodJson(g, en, a);
        JsonObject o = new JsonObject();
        o.addProperty("id", num(g, "id"));
        o.addProperty("name", str(full, "name"));
        o.addProperty("checked", true);
        o.addProperty("brand_id", num(g, "brand_id"));
        o.add("price", full.get("price"));
        o.add("vip_price", full.get("vip_price"));
        o.addProperty("stocks", stocks(g));
        o.addProperty("cover_image", str(g, "cover_image"));
        JsonObject sku = line.skuId == 0 ? null : sku(g, line.skuId);
        o.add("sku", sku == null ? JsonNull.INSTANCE : loc(sku, en));
        o.addProperty("count", line.count);
        o.addProperty("status", active(g) && active(brandRow(num(g, "brand_id"))) ? 1 : 0);
        return o;
    }

    /** The cart grouped by brand, brands in the order their first good was put in. */
    private Http.Reply getCart(Http.Request r) {
        Store.Account a = account(r);
        String uid = r.query.get("user_id");
        if (uid != null && !uid.equals(String.valueOf(a.id))) throw error(403, 403, "not your account");
        UserState u = state(a);
        boolean en = en(r);
        LinkedHashMap<Long, JsonArray> byBrand = new LinkedHashMap<>();
        for (CartLine line : u.cart) {
            JsonObject g = store.find("goods", line.goodId);
            if (g == null) continue;
            byBrand.computeIfAbsent(num(g, "brand_id"), k -> new JsonArray()).add(cartGood(g, line, en, a));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Long, JsonArray> e : byBrand.entrySet()) {
            JsonObject b = brandRow(e.getKey());
            JsonObject brand = new JsonObject();
            brand.addProperty("id", e.getKey());
            brand.addProperty("name", b == null ? "" : text(b, "name", en));
            brand.addProperty("checked", true);
            JsonObject item = new JsonObject();
            item.add("brand", brand);
            item.add("goods", e.getValue());
            item.add("comment", JsonNull.INSTANCE);
            out.add(item);
        }
        return json(out);
    }

    private static long skuOf(JsonObject body) {
        JsonElement e = body.get("sku_id");
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsLong();
        } catch (NumberFormatException x) {
            throw error(400, 400, "sku_id is not a number");
        }
    }

    /** Checks brand, good and SKU as a shop action needs them, and answers the good. */
    private JsonObject shopGood(long brandId, long goodId, long skuId) {
        liveBrand(brandId);
        JsonObject g = store.find("goods", goodId);
        if (g == null || num(g, "brand_id") != brandId || !active(g)) throw error(404, 40402, "good not available");
        List<JsonObject> skus = liveSkus(g);
        if (skuId == 0 && !skus.isEmpty()) throw error(400, 40003, "pick a SKU of this good");
        if (skuId != 0) {
            JsonObject s = sku(g, skuId);
            if (s == null || str(s, "deleted_at") != null) throw error(404, 40402, "SKU not available");
        }
        return g;
    }

    private static int stockOf(JsonObject g, long skuId) {
        return skuId == 0 ? stocks(g) : (int) num(sku(g, skuId), "stocks");
    }

    private static JsonObject cartResult(CartLine line) {
        JsonObject o = new JsonObject();
        o.addProperty("id", line.id);
        o.addProperty("good_id", line.goodId);
        o.addProperty("sku_id", line.skuId);
        o.addProperty("count", line.count);
        return o;
    }

    private Http.Reply addCartItem(Http.Request r) {
        UserState u = state(account(r));
        JsonObject body = r.json();
        long skuId = skuOf(body);
        int count = body.has("count") && !body.get("count").isJsonNull() ? body.get("count").getAsInt() : 1;
        if (count < 1) throw error(400, 400, "count must be at least 1");
        JsonObject g = shopGood(pathId(r, "brand_id"), pathId(r, "good_id"), skuId);
        CartLine line = null;
        for (CartLine l : u.cart) if (l.goodId == num(g, "id") && l.skuId == skuId) line = l;
        int have = line == null ? 0 : line.count;
        int stock = stockOf(g, skuId);
        if (have + count > stock) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 40004);
            o.addProperty("message", "not enough stock");
            o.addProperty("stocks", stock);
            throw new Http.Failure(json(400, o));
        }
        if (have + count > 99) throw error(400, 40005, "at most 99 of one good");
        if (line == null) {
            line = new CartLine(newId(), num(g, "id"), skuId);
            u.cart.add(line);
        }
        line.count += count;
        return json(cartResult(line));
    }

    /** Takes count items off the line (all of it without a count); an emptied line goes. */
    private Http.Reply deleteCartItem(Http.Request r) {
        UserState u = state(account(r));
        JsonObject body = r.json();
        long skuId = skuOf(body);
        long goodId = pathId(r, "good_id");
        long brandId = pathId(r, "brand_id");
        CartLine line = null;
        for (CartLine l : u.cart) {
            JsonObject g = store.find("goods", l.goodId);
            if (l.goodId == goodId && l.skuId == skuId && g != null && num(g, "brand_id") == brandId) line = l;
        }
        if (line == null) throw error(404, 40403, "not in the cart");
        int count = body.has("count") && !body.get("count").isJsonNull() ? body.get("count").getAsInt() : line.count;
        if (count < 1) throw error(400, 400, "count must be at least 1");
        line.count = Math.max(0, line.count - count);
        if (line.count == 0) u.cart.remove(line);
        return json(cartResult(line));
    }

    // ============================================================================= addresses

    private Http.Reply getAddresses(Http.Request r) {
        UserState u = state(account(r));
        boolean onlyDefault = "1".equals(r.query.get("is_default"));
        JsonArray out = new JsonArray();
        for (JsonObject ad : u.addresses) if (!onlyDefault || num(ad, "is_default") == 1) out.add(ad.deepCopy());
        return json(out);
    }

    /** Adds (id 0) or updates an address; exactly one address of a user is the default. */
    private Http.Reply saveAddress(Http.Request r, long id) {
        UserState u = state(account(r));
        JsonObject body = r.json();
        JsonObject ad = null;
        if (id != 0) {
            ad = byId(u.addresses, id);
            if (ad == null) throw error(404, 404, "no such address");
        }
        for (String need : new String[]{"user_name", "phone_num", "address"}) {
            String v = str(body, need);
            if (v == null || v.trim().isEmpty()) throw error(400, 40010, need + " required");
        }
        if (ad == null) {
            ad = new JsonObject();
            ad.addProperty("id", newId());
            ad.addProperty("is_default", 0);
            u.addresses.add(ad);
        }
        for (String k : new String[]{"user_name", "phone_num", "province", "city", "district", "address"}) {
            String v = str(body, k);
            ad.addProperty(k, v == null ? "" : v.trim());
        }
        boolean wantDefault = num(body, "is_default") == 1;
        if (wantDefault) {
            for (JsonObject x : u.addresses) x.addProperty("is_default", x == ad ? 1 : 0);
        } else if (num(ad, "is_default") == 1 && u.addresses.size() > 1) {
            ad.addProperty("is_default", 0);
            for (JsonObject x : u.addresses) {
                if (x != ad) {
                    x.addProperty("is_default", 1);
                    break;
                }
            }
        }
        keepOneDefault(u);
        return json(ad.deepCopy());
    }

    private static void keepOneDefault(UserState u) {
        boolean any = false;
        for (JsonObject x : u.addresses) any |= num(x, "is_default") == 1;
        if (!any && !u.addresses.isEmpty()) u.addresses.get(0).addProperty("is_default", 1);
    }

    private Http.Reply deleteAddress(Http.Request r) {
        UserState u = state(account(r));
        long id = pathId(r, "id");
        JsonObject ad = byId(u.addresses, id);
        if (ad == null) throw error(404, 404, "no such address");
        u.addresses.remove(ad);
        keepOneDefault(u);
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        o.addProperty("id", id);
        return json(o);
    }

    // ================================================================================ orders

    /** Makes one order with a sub-order per brand from the checkout body ASApi.getOrderBody
     * builds. Prices, stock, channel and gift cards are checked against the state. */
    private Http.Reply generateOrder(Http.Request r) {
        Store.Account a = account(r);
        UserState u = state(a);
        JsonObject body = r.json();
        JsonElement infoEl = body.get("goods_info");
        if (infoEl == null || !infoEl.isJsonArray() || infoEl.getAsJsonArray().size() == 0) throw error(400, 40020, "goods_info required");
        for (String need : new String[]{"deliver_name", "deliver_phone_num", "deliver_address"}) {
            String v = str(body, need);
            if (v == null || v.trim().isEmpty()) throw error(400, 40021, need + " required");
        }
        long addressId = num(body, "address_book_id");
        if (addressId != 0 && byId(u.addresses, addressId) == null) throw error(400, 40021, "no such address");
        String type = str(body, "type");
        String channel = type == null ? "" : type.toLowerCase(Locale.ROOT);
        boolean wechat = channel.contains("wechat");
        boolean ali = channel.contains("ali");
        if (!wechat && !ali) throw error(400, 40022, "type must be WechatPay or AliPay");

        long totalCents = 0;
        List<JsonObject> subs = new ArrayList<>();
        Map<String, Integer> wanted = new HashMap<>();
        for (JsonElement groupEl : infoEl.getAsJsonArray()) {
            JsonObject group = groupEl.getAsJsonObject();
            long brandId = num(group.getAsJsonObject("brand"), "id");
            JsonObject brand = liveBrand(brandId);
            if (wechat && !brand.get("support_wechatpay").getAsBoolean() || ali && !brand.get("support_alipay").getAsBoolean()) {
                throw error(400, 40023, str(brand, "name") + " does not take " + type);
            }
            JsonObject sub = new JsonObject();
            sub.addProperty("brand_id", brandId);
            sub.addProperty("comment", str(group, "comment"));
            JsonArray goods = new JsonArray();
            long subCents = 0;
            double subVip = 0, subCard = 0;
            for (JsonElement ge : group.getAsJsonArray("goods")) {
                JsonObject line = ge.getAsJsonObject();
                JsonElement skuEl = line.get("sku");
                long skuId = skuEl != null && skuEl.isJsonObject() ? num(skuEl.getAsJsonObject(), "id") : 0;
                JsonObject g = shopGood(brandId, num(line, "id"), skuId);
                int count = (int) num(line, "count");
                if (count < 1) throw error(400, 400, "count must be at least 1");
                String key = num(g, "id") + "/" + skuId;
                int total = wanted.merge(key, count, Integer::sum);
                if (total > stockOf(g, skuId)) throw error(400, 40004, "not enough stock of " + str(g, "name"));
                long unit = unitCents(g, a);
                if (Math.abs(cents(dbl(line, "paid_price")) - unit) > 1) throw error(400, 40024, "the price of " + str(g, "name") + " has changed");
                JsonObject og = new JsonObject();
                og.addProperty("id", newId());
                og.addProperty("good_id", num(g, "id"));
                og.addProperty("sku_id", skuId);
                og.addProperty("price", money(unit));
                og.addProperty("original_price", dbl(g, "price"));
                og.addProperty("count", count);
                og.addProperty("status", 0);
                og.add("refund_comment", JsonNull.INSTANCE);
                double vipOff = money((cents(dbl(g, "price")) - unit) * count);
                og.addProperty("vip_deduction_price", vipOff);
                og.addProperty("gift_card_deduction_price", dbl(line, "gift_card_deduction_price"));
                goods.add(og);
                subCents += unit * count;
                subVip += vipOff;
                subCard += dbl(line, "gift_card_deduction_price");
            }
            sub.add("goods", goods);
            sub.addProperty("goods_cents", subCents);
            sub.addProperty("vip_deduction_price", subVip);
            sub.addProperty("gift_card_deduction_price", subCard);
            totalCents += subCents;
            subs.add(sub);
        }

        long deduction = cents(dbl(body, "gift_card_deduction_price"));
        if (deduction > 0) {
            long cardCents = 0;
            for (long cardId : idList(str(body, "gift_card_id"))) {
                JsonObject card = byId(u.giftCards, cardId);
                if (card == null || !cardUsable(card)) throw error(400, 40025, "gift card " + cardId + " cannot be used");
                cardCents += cents(dbl(card, "price"));
            }
            if (deduction > cardCents || deduction > totalCents) throw error(400, 40025, "the gift cards do not cover the deduction");
        }
        long payable = totalCents - deduction;
        if (Math.abs(cents(dbl(body, "price")) - payable) > 1) throw error(400, 40024, "the order total has changed");

        long now = System.currentTimeMillis();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(ZONE);
        String tradeNo = "T" + f.format(new Date(now)) + String.format("%04d", ++tradeSeq);
        JsonObject order = new JsonObject();
        order.addProperty("id", newId());
        order.addProperty("trade_no", tradeNo);
        order.addProperty("user_id", a.id);
        order.addProperty("house_id", num(body, "house_id"));
        order.addProperty("address_book_id", addressId);
        order.addProperty("type", type);
        order.addProperty("price", money(payable));
        order.addProperty("goods_price", money(totalCents));
        order.addProperty("status", 0);
        order.addProperty("created_at", now);
        order.addProperty("paid_at", 0);
        for (String k : new String[]{"deliver_name", "deliver_phone_num", "deliver_address", "vip_grade", "gift_card_id", "app_name"}) {
            order.addProperty(k, str(body, k));
        }
        order.addProperty("vip_deduction_price", dbl(body, "vip_deduction_price"));
        order.addProperty("gift_card_deduction_price", money(deduction));
        order.addProperty("refund_gift_card_amount", dbl(body, "refund_gift_card_amount"));
        if (body.has("receipt_info") && body.get("receipt_info").isJsonObject()) order.add("receipt_info", body.get("receipt_info"));
        orders.add(order);

        JsonArray subOut = new JsonArray();
        int i = 0;
        for (JsonObject sub : subs) {
            sub.addProperty("id", newId());
            sub.addProperty("order_id", num(order, "id"));
            sub.addProperty("user_id", a.id);
            sub.addProperty("sub_trade_no", tradeNo + "-" + (++i));
            sub.addProperty("status", 0);
            sub.addProperty("paid_price", money(num(sub, "goods_cents") - cents(dbl(sub, "gift_card_deduction_price"))));
            sub.addProperty("created_at", now);
            sub.addProperty("updated_at", now);
            sub.add("shipping", new JsonArray());
            subOrders.add(sub);
            JsonObject s = new JsonObject();
            s.addProperty("id", num(sub, "id"));
            s.addProperty("sub_trade_no", str(sub, "sub_trade_no"));
            s.addProperty("brand_id", num(sub, "brand_id"));
            s.addProperty("price", dbl(sub, "paid_price"));
            subOut.add(s);
            // what was ordered leaves the cart
            for (JsonElement og : sub.getAsJsonArray("goods")) {
                JsonObject line = og.getAsJsonObject();
                for (CartLine c : new ArrayList<>(u.cart)) {
                    if (c.goodId == num(line, "good_id") && c.skuId == num(line, "sku_id")) {
                        c.count -= (int) num(line, "count");
                        if (c.count <= 0) u.cart.remove(c);
                    }
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        o.addProperty("trade_no", tradeNo);
        o.addProperty("order_id", num(order, "id"));
        o.addProperty("price", money(payable));
        o.addProperty("type", type);
        o.addProperty("status", 0);
        o.add("sub_orders", subOut);
        return json(o);
    }

    private JsonObject orderOf(JsonObject sub) {
        JsonObject o = byId(orders, num(sub, "order_id"));
        if (o == null) throw new IllegalStateException("sub-order without order");
        return o;
    }

    /** An unpaid order left for a day is expired. */
    private int subStatus(JsonObject sub) {
        int s = (int) num(sub, "status");
        if (s == 0 && System.currentTimeMillis() - num(sub, "created_at") > UNPAID_EXPIRY) return 4;
        return s;
    }

    private static String statusText(int status, boolean en) {
        String[] zh = {"待付款", "已付款", "已退款", "已关闭", "已过期"};
        String[] enText = {"Unpaid", "Paid", "Refunded", "Closed", "Expired"};
        return (en ? enText : zh)[Math.max(0, Math.min(4, status))];
    }

    private JsonObject orderJson(JsonObject sub, boolean en) {
        JsonObject order = orderOf(sub);
        JsonObject b = brandRow(num(sub, "brand_id"));
        int status = subStatus(sub);
        JsonObject o = new JsonObject();
        o.addProperty("id", num(sub, "id"));
        o.addProperty("sub_trade_no", str(sub, "sub_trade_no"));
        o.addProperty("status", status);
        JsonObject brand = new JsonObject();
        brand.addProperty("id", num(b, "id"));
        brand.addProperty("name", text(b, "name", en));
        brand.addProperty("livechat_enabled", num(b, "livechat_enabled"));
        o.add("brand", brand);
        o.addProperty("paid_comment", str(sub, "paid_comment"));
        o.addProperty("comment", str(sub, "comment"));
        o.addProperty("paid_price", dbl(sub, "paid_price"));
        o.addProperty("logistics_number", str(sub, "logistics_number"));
        JsonArray goods = new JsonArray();
        for (JsonElement e : sub.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = store.find("goods", num(line, "good_id"));
            JsonObject og = new JsonObject();
            og.addProperty("id", num(line, "id"));
            og.addProperty("price", dbl(line, "price"));
            og.addProperty("count", num(line, "count"));
            og.addProperty("status", num(line, "status"));
            og.addProperty("refund_comment", str(line, "refund_comment"));
            og.addProperty("vip_deduction_price", dbl(line, "vip_deduction_price"));
            og.addProperty("gift_card_deduction_price", dbl(line, "gift_card_deduction_price"));
            JsonObject s = num(line, "sku_id") == 0 || g == null ? null : sku(g, num(line, "sku_id"));
            if (s == null) {
                og.add("sku", JsonNull.INSTANCE);
            } else {
                JsonObject sk = new JsonObject();
                sk.addProperty("id", num(s, "id"));
                sk.addProperty("name", text(s, "name", en));
                og.add("sku", sk);
            }
            JsonObject good = new JsonObject();
            good.addProperty("id", num(line, "good_id"));
            good.addProperty("name", g == null ? "" : text(g, "name", en));
            good.addProperty("cover_image", g == null ? null : str(g, "cover_image"));
            og.add("good", good);
            goods.add(og);
        }
        o.add("order_goods", goods);

        JsonObject d = new JsonObject();
        d.addProperty("id", num(order, "id"));
        d.addProperty("user_id", num(order, "user_id"));
        d.addProperty("house_id", num(order, "house_id"));
        d.addProperty("address_book_id", num(order, "address_book_id"));
        d.addProperty("brand_id", num(sub, "brand_id"));
        d.addProperty("trade_no", str(order, "trade_no"));
        d.addProperty("transaction_id", str(order, "transaction_id"));
        d.addProperty("price", dbl(order, "price"));
        d.addProperty("ip", "127.0.0.1");
        d.addProperty("customized_id", customizedId(num(order, "house_id"), num(sub, "brand_id")));
        d.addProperty("deliver_name", str(order, "deliver_name"));
        d.addProperty("deliver_phone_num", str(order, "deliver_phone_num"));
        d.addProperty("deliver_address", str(order, "deliver_address"));
        d.addProperty("status", status);
        d.addProperty("comment", str(sub, "comment"));
        JsonArray paidComment = new JsonArray();
        if (str(sub, "paid_comment") != null) paidComment.add(str(sub, "paid_comment"));
        d.add("paid_comment", paidComment);
        d.addProperty("paid_at", num(order, "paid_at") == 0 ? null : time(num(order, "paid_at")));
        d.addProperty("has_read", "1");
        d.addProperty("pay_on_delivery", 0);
        d.addProperty("refund_at", num(sub, "refund_at") == 0 ? null : time(num(sub, "refund_at")));
        d.add("refund_reason", JsonNull.INSTANCE);
        d.add("refund_comment", JsonNull.INSTANCE);
        d.add("request_body", JsonNull.INSTANCE);
        d.addProperty("created_at", time(num(order, "created_at")));
        d.addProperty("updated_at", time(num(sub, "updated_at")));
        d.addProperty("type", str(order, "type"));
        d.add("order_string", JsonNull.INSTANCE);
        JsonObject db = new JsonObject();
        db.addProperty("id", num(b, "id"));
        db.addProperty("name", text(b, "name", en));
        db.addProperty("livechat_enabled", num(b, "livechat_enabled"));
        db.addProperty("support_alipay", b.get("support_alipay").getAsBoolean());
        db.addProperty("support_wechatpay", b.get("support_wechatpay").getAsBoolean());
        d.add("brand", db);
        d.addProperty("status_text", statusText(status, en));
        d.add("receipt", receipt(order));
        d.addProperty("gift_card_deduction_price", dbl(sub, "gift_card_deduction_price"));
        d.addProperty("vip_deduction_price", dbl(sub, "vip_deduction_price"));
        d.addProperty("vip_grade", str(order, "vip_grade"));
        o.add("order", d);
        return o;
    }

    private static JsonElement receipt(JsonObject order) {
        JsonElement e = order.get("receipt_info");
        if (e == null || !e.isJsonObject()) return JsonNull.INSTANCE;
        JsonObject in = e.getAsJsonObject();
        JsonObject o = new JsonObject();
        o.addProperty("id", num(order, "id"));
        o.addProperty("user_id", num(order, "user_id"));
        o.addProperty("order_id", num(order, "id"));
        for (String k : new String[]{"type", "designation", "tax_id", "register_address", "register_phone_num", "bank_name",
                "bank_account", "deliver_phone_num", "deliver_name", "deliver_address"}) {
            o.addProperty(k, str(in, k));
        }
        o.addProperty("company_name", "Personal".equals(str(in, "type")) ? null : str(in, "designation"));
        return o;
    }

    private JsonObject mySub(Store.Account a, long id) {
        JsonObject s = byId(subOrders, id);
        if (s == null || num(s, "user_id") != a.id) throw error(404, 404, "no such order");
        return s;
    }

    private Http.Reply getOrders(Http.Request r) {
        Store.Account a = account(r);
        List<JsonObject> rows = new ArrayList<>();
        for (int i = subOrders.size() - 1; i >= 0; i--) {
            if (num(subOrders.get(i), "user_id") == a.id) rows.add(subOrders.get(i));
        }
        boolean en = en(r);
        return json(pagenize(rows, r.qInt("page", 1), pageSize(r, 10), s -> orderJson(s, en)));
    }

    private Http.Reply getOrder(Http.Request r) {
        Store.Account a = account(r);
        return json(orderJson(mySub(a, pathId(r, "trade_no")), en(r)));
    }

    /** Tracking of a shipped sub-order, the latest event first. */
    private Http.Reply getShipping(Http.Request r) {
        Store.Account a = account(r);
        JsonObject sub = mySub(a, pathId(r, "order_id"));
        if (str(sub, "logistics_number") == null) throw error(404, 40410, "not shipped yet");
        boolean en = en(r);
        JsonArray events = sub.getAsJsonArray("shipping");
        JsonArray data = new JsonArray();
        for (int i = events.size() - 1; i >= 0; i--) {
            JsonObject ev = events.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("time", str(ev, "time"));
            o.addProperty("ftime", str(ev, "time"));
            o.addProperty("context", text(ev, "context", en));
            o.addProperty("areaCode", str(ev, "area_code"));
            o.addProperty("areaName", text(ev, "area_name", en));
            o.addProperty("status", text(ev, "status", en));
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", "ok");
        o.addProperty("nu", str(sub, "logistics_number"));
        o.addProperty("is_check", num(sub, "delivered") == 1 ? "1" : "0");
        o.addProperty("com", text(settings(), "carrier", en));
        o.addProperty("state", num(sub, "delivered") == 1 ? "3" : "0");
        o.addProperty("status", "200");
        o.add("data", data);
        return json(o);
    }

    /** refundOrderGood: {sub_order_id, good_id, sku_id?} asks a refund of one paid good. */
    private Http.Reply refund(Http.Request r) {
        Store.Account a = account(r);
        UserState u = state(a);
        JsonObject body = r.json();
        if (!body.has("sub_order_id")) throw error(400, 400, "sub_order_id required");
        JsonObject sub = mySub(a, num(body, "sub_order_id"));
        if (num(sub, "status") != 1) throw error(400, 40030, "only a paid order can be refunded");
        long goodId = num(body, "good_id");
        long skuId = num(body, "sku_id");
        JsonObject line = null;
        for (JsonElement e : sub.getAsJsonArray("goods")) {
            JsonObject l = e.getAsJsonObject();
            if (num(l, "good_id") == goodId && (num(l, "sku_id") == skuId || !body.has("sku_id"))) line = l;
        }
        if (line == null) throw error(404, 404, "no such good in the order");
        if (num(line, "status") != 1) throw error(400, 40031, "this good is not refundable now");
        line.addProperty("status", 2);
        line.addProperty("refund_comment", "退款审核中");
        sub.addProperty("updated_at", System.currentTimeMillis());
        notify(u, "退款申请已提交", "Refund requested", "订单 " + str(sub, "sub_trade_no") + " 的退款申请已提交，品牌将在 2 个工作日内处理。",
                "Your refund for order " + str(sub, "sub_trade_no") + " was sent; the brand answers within 2 working days.", 3, null, sub);
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        o.addProperty("sub_order_id", num(sub, "id"));
        o.addProperty("good_id", goodId);
        o.addProperty("status", 2);
        return json(o);
    }

    // ========================================================================= web and files

    private Http.Reply returnPolicy(Http.Request r) {
        boolean en = en(r);
        JsonObject s = settings();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + text(s, "return_policy_title", en) + "</title></head><body>" + text(s, "return_policy_html", en)
                + "</body></html>";
        return Http.raw(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** Uploaded photos, and small stand-in media for the seed's video and GIF links. */
    private Http.Reply file(Http.Request r) {
        String name = r.params.get("name");
        byte[] up = uploads.get(name);
        if (up != null) return Http.raw(200, up, "image/jpeg");
        if (name.endsWith(".gif")) return Http.raw(200, GIF, "image/gif");
        if (name.endsWith(".mp4")) {
            byte[] b = ("\0\0\0\u0018ftypisom\0\0\0\0isommp41" + "stand-in video " + name).getBytes(StandardCharsets.ISO_8859_1);
            return Http.raw(200, b, "video/mp4");
        }
        throw error(404, 404, "no such file");
    }

    /** A 1×1 GIF. */
    private static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff,
            (byte) 0xff, (byte) 0xff, 0, 0, 0, 0x21, (byte) 0xf9, 4, 1, 0, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2,
            0x44, 1, 0, 0x3b};

    // ============================================================ actions of tests (ShopControl)

    synchronized String lastTradeNo(long userId) {
        for (int i = orders.size() - 1; i >= 0; i--) if (num(orders.get(i), "user_id") == userId) return str(orders.get(i), "trade_no");
        return null;
    }

    /** What the payment provider's notice would do: the order, its sub-orders and goods become
     * paid, stock goes down, gift cards are spent, points and growth are earned, the tier may rise,
     * and each sub-order is handed to the carrier. */
    synchronized boolean markPaid(String tradeNo) {
        JsonObject order = null;
        for (JsonObject o : orders) if (tradeNo.equals(str(o, "trade_no"))) order = o;
        if (order == null || num(order, "status") != 0) return false;
        // the app already shows an unpaid order past its day as expired: no payment turns it paid
        for (JsonObject sub : subOrders) if (num(sub, "order_id") == num(order, "id") && subStatus(sub) == 4) return false;
        long now = System.currentTimeMillis();
        Store.Account acc = store.account(num(order, "user_id"));
        UserState u = state(acc);
        order.addProperty("status", 1);
        order.addProperty("paid_at", now);
        order.addProperty("transaction_id", "TX" + tradeNo.substring(1));
        for (JsonObject sub : subOrders) {
            if (num(sub, "order_id") != num(order, "id")) continue;
            sub.addProperty("status", 1);
            sub.addProperty("updated_at", now);
            sub.addProperty("logistics_number", "SF" + String.format("%012d", num(sub, "id") * 7919 + now % 100000));
            for (JsonElement e : sub.getAsJsonArray("goods")) {
                JsonObject line = e.getAsJsonObject();
                line.addProperty("status", 1);
                JsonObject g = store.find("goods", num(line, "good_id"));
                int count = (int) num(line, "count");
                if (g != null) {
                    JsonObject s = num(line, "sku_id") == 0 ? null : sku(g, num(line, "sku_id"));
                    if (s != null) s.addProperty("stocks", Math.max(0, num(s, "stocks") - count));
                    else g.addProperty("stocks", Math.max(0, num(g, "stocks") - count));
                    goodsSold.merge(num(g, "id"), count, Integer::sum);
                }
            }
            addShipping(sub, "订单已付款，等待揽收", "Paid; waiting for the carrier", "上海", "Shanghai", "待揽收", "Waiting");
            notify(u, "订单已付款", "Order paid", "订单 " + str(sub, "sub_trade_no") + " 已付款，我们会尽快发货。",
                    "Order " + str(sub, "sub_trade_no") + " is paid; it ships soon.", 3, null, sub);
        }
        for (long cardId : idList(str(order, "gift_card_id"))) {
            for (JsonObject c : u.giftCards) {
                if (num(c, "id") == cardId && cardUsable(c)) {
                    c.addProperty("status", 1);
                    c.addProperty("order_id", num(order, "id"));
                    c.addProperty("updated_at", time(now));
                }
            }
        }
        long back = cents(dbl(order, "refund_gift_card_amount"));
        if (cents(dbl(order, "gift_card_deduction_price")) > 0 && back > 0) grantGiftCard(u.id, money(back), num(order, "id"));
        int earned = (int) Math.floor(dbl(order, "price") * num(settings(), "points_per_yuan"));
        if (earned > 0) addPoints(u.id, earned, "order");
        return true;
    }

    synchronized void addShipping(JsonObject sub, String context, String contextEn, String area, String areaEn, String status, String statusEn) {
        JsonObject ev = new JsonObject();
        ev.addProperty("time", time(System.currentTimeMillis()));
        ev.addProperty("context", context);
        ev.addProperty("context_en", contextEn);
        ev.addProperty("area_code", "CN310000");
        ev.addProperty("area_name", area);
        ev.addProperty("area_name_en", areaEn);
        ev.addProperty("status", status);
        ev.addProperty("status_en", statusEn);
        sub.getAsJsonArray("shipping").add(ev);
    }

    /** A carrier's scan of a shipped sub-order; delivered marks it signed for. */
    synchronized boolean shippingEvent(long subOrderId, String text, boolean delivered) {
        for (JsonObject sub : subOrders) {
            if (num(sub, "id") == subOrderId && str(sub, "logistics_number") != null) {
                addShipping(sub, text, text, "上海", "Shanghai", delivered ? "签收" : "在途", delivered ? "Delivered" : "In transit");
                if (delivered) sub.addProperty("delivered", 1);
                return true;
            }
        }
        return false;
    }

    /** Adds a points entry; order points raise growth, and crossing a tier's threshold upgrades the
     * user, with that tier's gift card and a notification. */
    synchronized void addPoints(long userId, int points, String type) {
        UserState u = state(store.account(userId));
        long now = System.currentTimeMillis();
        JsonObject p = new JsonObject();
        p.addProperty("id", newId());
        p.addProperty("user_id", userId);
        p.addProperty("points", points);
        p.addProperty("type", type);
        p.addProperty("is_overdue", 0);
        p.addProperty("created_at", time(now));
        p.addProperty("updated_at", time(now));
        u.points.add(p);
        JsonObject thresholds = settings().getAsJsonObject("growth_value");
        if (thresholds == null) return;
        int growth = yearGrowth(u);
        String grade = growth >= num(thresholds, "platinum") ? "platinum" : growth >= num(thresholds, "golden") ? "golden" : "ordinary";
        if (gradeNum(grade) > gradeNum(u.grade)) {
            u.oldGrade = u.grade;
            u.grade = grade;
            u.gradeUpOrDown = "up";
            u.gradeSince = now;
            JsonObject cards = settings().getAsJsonObject("upgrade_gift_cards");
            double value = cards == null ? 0 : dbl(cards, grade);
            if (value > 0) grantGiftCard(userId, value, 0);
            notify(u, "会员等级提升", "Tier up", "恭喜升级为 " + grade + " 会员。", "You are now a " + grade + " member.", 4, null, null);
        }
    }

    synchronized long grantGiftCard(long userId, double price, long orderId) {
        UserState u = state(store.account(userId));
        long now = System.currentTimeMillis();
        JsonObject c = new JsonObject();
        c.addProperty("id", newId());
        c.addProperty("user_id", userId);
        c.addProperty("order_id", orderId);
        c.addProperty("status", 0);
        c.addProperty("price", price);
        c.addProperty("overdue_at", day(now + num(settings(), "gift_card_valid_days") * 86_400_000L));
        c.addProperty("created_at", time(now));
        c.addProperty("updated_at", time(now));
        u.giftCards.add(c);
        return num(c, "id");
    }

    /** The brand's service desk answers a case: a "brand" record in the case of the record serviceId. */
    synchronized long replyToService(long serviceId, String text) {
        for (JsonObject prev : new ArrayList<>(services)) {
            if (num(prev, "id") != serviceId) continue;
            long id = newId();
            long now = System.currentTimeMillis();
            JsonObject s = new JsonObject();
            s.addProperty("id", id);
            s.addProperty("brand_id", num(prev, "brand_id"));
            s.addProperty("user_id", num(prev, "user_id"));
            s.addProperty("case_id", str(prev, "case_id"));
            s.addProperty("message", text);
            s.add("images", new JsonArray());
            s.addProperty("house_id", num(prev, "house_id"));
            s.addProperty("service_id", serviceId);
            s.addProperty("created_at", time(now));
            s.addProperty("updated_at", time(now));
            s.addProperty("type", str(prev, "type"));
            s.addProperty("user_type", "brand");
            services.add(s);
            return id;
        }
        return 0;
    }

    synchronized void notifyUser(long userId, String title, String content) {
        notify(state(store.account(userId)), title, null, content, null, 1, null, null);
    }

    /** The back office withdraws a video (status 0) or puts it back (1); false if there is none. */
    synchronized boolean setVideoStatus(long videoId, int status) {
        JsonObject v = store.find("videos", videoId);
        if (v == null) return false;
        v.addProperty("status", status);
        return true;
    }

    synchronized List<JsonObject> subOrdersOf(String tradeNo) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : subOrders) if (str(s, "sub_trade_no").startsWith(tradeNo + "-")) out.add(s);
        return out;
    }
}
