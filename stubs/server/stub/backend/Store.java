/*
 * Stand-in for the app's backend servers (see BackendServer), written for this build: the state
 * both stand-in APIs share, in memory. The catalogue (brands, goods, categories, articles, events,
 * videos, curations, banners, FAQs, releases …) is loaded at start from stubs/server/seed/shop.json;
 * accounts, tokens, verification codes, carts, orders, addresses and the rest grow from requests.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    /** One account of the account server; the shop's user (tier, points) hangs off the same id. */
    static final class Account {
        final long id;
        final long created = System.currentTimeMillis();
        String guestId;
        String phonePrefix;
        String phone;
        String displayName;
        long phoneVerifiedAt;
        long deletionAppliedAt;

        Account(long id) {
            this.id = id;
        }

        boolean isGuest() {
            return phone == null;
        }

        String phoneKey() {
            return phone == null ? null : phonePrefix + phone;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> verifyCodeTimes = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private long nextAccountId = 1000;
    final String shopBase;

    Store(Path seed, String shopBase, String accountBase) throws IOException {
        this.shopBase = shopBase.endsWith("/") ? shopBase.substring(0, shopBase.length() - 1) : shopBase;
        String account = accountBase.endsWith("/") ? accountBase.substring(0, accountBase.length() - 1) : accountBase;
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8).replace("{shop}", this.shopBase)
                .replace("{account}", account);
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            if (e.getValue().isJsonArray()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            } else {
                rows.add(e.getValue().getAsJsonObject());
            }
            tables.put(e.getKey(), rows);
        }
    }

    // ---- catalogue tables -------------------------------------------------------------------

    synchronized List<JsonObject> list(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    synchronized JsonObject find(String table, long id) {
        for (JsonObject row : list(table)) {
            if (row.has("id") && row.get("id").getAsLong() == id) return row;
        }
        return null;
    }

    synchronized JsonObject insert(String table, JsonObject row) {
        long max = 0;
        for (JsonObject r : list(table)) if (r.has("id")) max = Math.max(max, r.get("id").getAsLong());
        row.addProperty("id", max + 1);
        list(table).add(row);
        return row;
    }

    // ---- accounts and tokens ----------------------------------------------------------------

    synchronized Account guest(String guestId) {
        for (Account a : accounts.values()) if (guestId.equals(a.guestId)) return a;
        Account a = new Account(nextAccountId++);
        a.guestId = guestId;
        a.displayName = "guest" + a.id;
        accounts.put(a.id, a);
        return a;
    }

    synchronized Account accountByPhone(String phoneKey) {
        for (Account a : accounts.values()) if (phoneKey.equals(a.phoneKey())) return a;
        return null;
    }

    synchronized void makeMember(Account a, String prefix, String phone) {
        a.phonePrefix = prefix;
        a.phone = phone;
        if (a.displayName == null || a.displayName.startsWith("guest")) a.displayName = phone;
    }

    synchronized void changePhone(Account a, String prefix, String phone) {
        a.phonePrefix = prefix;
        a.phone = phone;
    }

    Account account(long id) {
        return accounts.get(id);
    }

    String issueToken(Account a) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), a.id);
        return sb.toString();
    }

    Account accountByToken(String token) {
        if (token == null) return null;
        Long id = tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    /** Makes a new 6-digit code for the phone; refuses a second one within 30 seconds. */
    boolean issueVerifyCode(String phoneKey) {
        Long last = verifyCodeTimes.get(phoneKey);
        if (last != null && System.currentTimeMillis() - last < 30_000L) return false;
        String code = String.format("%06d", random.nextInt(1_000_000));
        verifyCodes.put(phoneKey, code);
        verifyCodeTimes.put(phoneKey, System.currentTimeMillis());
        System.out.println("[backend stand-in] SMS to " + phoneKey + ": verification code " + code);
        return true;
    }

    boolean useVerifyCode(String phoneKey, String code) {
        return code != null && verifyCodes.remove(phoneKey, code);
    }

    void restoreVerifyCode(String phoneKey, String code) {
        verifyCodes.put(phoneKey, code);
    }

    /** The code last sent to a phone ("+86" + number), as a test would read it off the SMS. */
    public String lastVerifyCode(String phoneKey) {
        return verifyCodes.get(phoneKey);
    }

    /** Lets a later session ask for a new code at once (a test stands in for the wait). */
    public void forgetVerifyCodeTime(String phoneKey) {
        verifyCodeTimes.remove(phoneKey);
    }

    /** Publishes an Android phone release, as the release back office would; answers its id. */
    public synchronized long publishAppRelease(String version, boolean forceUpgrade) {
        JsonObject row = null;
        for (JsonObject r : list("app_releases")) {
            if (r.get("isAndroid").getAsBoolean() && !r.get("isPad").getAsBoolean()) row = r.deepCopy();
        }
        String url = row.get("downloadUrl").getAsString();
        row.addProperty("version", version);
        row.addProperty("forceUpgrade", forceUpgrade);
        row.addProperty("changeLog", "Release " + version + ".");
        row.addProperty("downloadUrl", url.substring(0, url.lastIndexOf('/') + 1) + "etech-" + version + ".apk");
        row.addProperty("created", iso(System.currentTimeMillis()));
        row.addProperty("lastUpdated", iso(System.currentTimeMillis()));
        return insert("app_releases", row).get("id").getAsLong();
    }

    /** Takes a release back, as the back office would. */
    public synchronized void withdrawAppRelease(long id) {
        list("app_releases").removeIf(r -> r.get("id").getAsLong() == id);
    }

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }
}
