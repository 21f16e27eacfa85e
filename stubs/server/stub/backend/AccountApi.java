/*
 * Stand-in for the app's account server (the LoopBack-style API that core/api/ETService declares),
 * written for this build. It keeps guest and phone accounts, issues verification codes in place of
 * the SMS gateway (printed on the console; Store.lastVerifyCode lets a test read them), checks the
 * raw token of the Authorization header, and answers errors as {"error":{"code":…,"message":…}}.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stub.backend.Http.json;

final class AccountApi {
    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    static Http.Failure error(int status, String code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("statusCode", status);
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return new Http.Failure(json(status, o));
    }

    /** Runs each handler under this object's lock, so a check ("phone free?") and the change
     * that follows it see no other request in between. */
    private Http.Handler locked(Http.Handler h) {
        return r -> {
            synchronized (AccountApi.this) {
                return h.handle(r);
            }
        };
    }

    Http.Router router() {
        return new Http.Router("/api/")
                .on("POST", "accounts/login-as-guest", locked(this::guestLogin))
                .on("POST", "accounts/verify-code", locked(this::verifyCode))
                .on("POST", "accounts/just-login", locked(this::justLogin))
                .on("POST", "accounts/make-guest-to-member", locked(this::makeGuestMember))
                .on("POST", "accounts/verify-current-phone", locked(this::verifyCurrentPhone))
                .on("POST", "accounts/update-phone", locked(this::updatePhone))
                .on("POST", "accounts/apply-account-deletion", locked(this::applyAccountDeletion))
                .on("POST", "accounts/set-display-name", locked(this::setDisplayName))
                .on("GET", "app-releases", locked(this::appReleases))
                .on("GET", "downloads/{file}", locked(this::download));
    }

    private Store.Account account(Http.Request r) {
        Store.Account a = store.accountByToken(r.header("Authorization"));
        if (a == null) throw error(401, "AUTHORIZATION_REQUIRED", "Authorization Required");
        return a;
    }

    private static String phonePrefix(JsonObject body) {
        return body.has("phoneNumberPrefix") && !body.get("phoneNumberPrefix").isJsonNull()
                ? body.get("phoneNumberPrefix").getAsString() : "+86";
    }

    private static String phoneNumber(JsonObject body) {
        String phone = body.has("phoneNumber") && !body.get("phoneNumber").isJsonNull()
                ? body.get("phoneNumber").getAsString() : "";
        if (phone.isEmpty()) throw error(400, "INVALID_PHONE_NUMBER", "phone number required");
        return phone;
    }

    private static String phoneKey(JsonObject body) {
        return phonePrefix(body) + phoneNumber(body);
    }

    private void checkCode(JsonObject body) {
        String key = phoneKey(body);
        String code = body.has("verifyCode") ? body.get("verifyCode").getAsString() : "";
        if (!store.useVerifyCode(key, code)) throw error(400, "INVALID_VERIFY_CODE", "invalid verify code");
    }

    private JsonObject login(Store.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", store.issueToken(a));
        o.addProperty("ttl", 1209600);
        o.addProperty("userId", a.id);
        o.addProperty("displayName", a.displayName);
        o.addProperty("userCreated", Store.iso(a.created));
        return o;
    }

    private Http.Reply guestLogin(Http.Request r) {
        JsonObject body = r.json();
        String guestId = body.has("guestId") ? body.get("guestId").getAsString() : "";
        if (guestId.isEmpty()) throw error(400, "INVALID_GUEST_ID", "guestId required");
        return json(login(store.guest(guestId)));
    }

    private Http.Reply verifyCode(Http.Request r) {
        String key = phoneKey(r.json());
        if (!store.issueVerifyCode(key)) throw error(400, "REQUEST_TOO_OFTEN", "wait before asking again");
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        return json(o);
    }

    private Http.Reply justLogin(Http.Request r) {
        JsonObject body = r.json();
        checkCode(body);
        Store.Account a = store.accountByPhone(phoneKey(body));
        if (a == null) {
            // the code stays good for the register step that follows
            store.restoreVerifyCode(phoneKey(body), body.get("verifyCode").getAsString());
            throw error(400, "NOT_REGISTERED", "phone number not registered");
        }
        return json(login(a));
    }

    private Http.Reply makeGuestMember(Http.Request r) {
        Store.Account a = account(r);
        JsonObject body = r.json();
        checkCode(body);
        String key = phoneKey(body);
        if (store.accountByPhone(key) != null) throw error(400, "PHONE_NUMBER_REGISTERED", "already registered");
        store.makeMember(a, phonePrefix(body), phoneNumber(body));
        return json(login(a));
    }

    private Http.Reply verifyCurrentPhone(Http.Request r) {
        Store.Account a = account(r);
        JsonObject body = r.json();
        if (!phoneKey(body).equals(a.phoneKey())) throw error(400, "INVALID_PHONE_NUMBER", "not the current phone");
        checkCode(body);
        a.phoneVerifiedAt = System.currentTimeMillis();
        return json(Map.of("success", true));
    }

    private Http.Reply updatePhone(Http.Request r) {
        Store.Account a = account(r);
        JsonObject body = r.json();
        if (System.currentTimeMillis() - a.phoneVerifiedAt > 10 * 60_000L) {
            throw error(400, "VERIFY_CURRENT_PHONE_FIRST", "verify the current phone first");
        }
        checkCode(body);
        if (store.accountByPhone(phoneKey(body)) != null) throw error(400, "PHONE_NUMBER_REGISTERED", "already registered");
        store.changePhone(a, phonePrefix(body), phoneNumber(body));
        a.phoneVerifiedAt = 0;
        return json(Map.of("result", "ok"));
    }

    private Http.Reply applyAccountDeletion(Http.Request r) {
        Store.Account a = account(r);
        a.deletionAppliedAt = System.currentTimeMillis();
        return json(Map.of("result", "ok"));
    }

    private Http.Reply setDisplayName(Http.Request r) {
        Store.Account a = account(r);
        JsonElement name = r.json().get("displayName");
        if (name == null || name.isJsonNull() || name.getAsString().trim().isEmpty()) {
            throw error(400, "INVALID_DISPLAY_NAME", "display name required");
        }
        a.displayName = name.getAsString().trim();
        return json(Map.of("result", "ok", "displayName", a.displayName));
    }

    /** LoopBack filter: {"order":"id desc","where":{"isAndroid":true,"isPad":false}}. */
    private Http.Reply appReleases(Http.Request r) {
        JsonObject filter = r.query.containsKey("filter")
                ? com.google.gson.JsonParser.parseString(r.query.get("filter")).getAsJsonObject() : new JsonObject();
        JsonObject where = filter.has("where") ? filter.getAsJsonObject("where") : new JsonObject();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject release : releases()) {
            boolean ok = true;
            // Each where entry must equal the release's field exactly. LoopBack's where also takes
            // operators such as gt or inq; here such an operator object is compared as a plain
            // value, so the row is left out.
            for (Map.Entry<String, JsonElement> w : where.entrySet()) {
                if (!w.getValue().equals(release.get(w.getKey()))) ok = false;
            }
            if (ok) out.add(release.deepCopy());
        }
        // Rows are always sorted by id, whatever property the order string names. They are
        // descending only when the string ends in lower-case desc, so an upper-case DESC, which
        // LoopBack accepts, sorts ascending. LoopBack sorts by the named property, and this stub
        // ignores its limit, skip and fields.
        boolean desc = filter.has("order") && filter.get("order").getAsString().endsWith("desc");
        Comparator<JsonObject> byId = Comparator.comparingLong(x -> x.get("id").getAsLong());
        out.sort(desc ? byId.reversed() : byId);
        return json(out);
    }

    /** The release rows, copied under the Store's lock (a test may publish or withdraw one meanwhile). */
    private List<JsonObject> releases() {
        synchronized (store) {
            return new ArrayList<>(store.list("app_releases"));
        }
    }

    /** The package of a release: only a file that some release's downloadUrl names. */
    private Http.Reply download(Http.Request r) {
        String file = r.params.get("file");
        boolean released = false;
        for (JsonObject release : releases()) {
            JsonElement url = release.get("downloadUrl");
            if (url != null && !url.isJsonNull() && url.getAsString().endsWith("/downloads/" + file)) released = true;
        }
        if (!released) throw error(404, "NOT_FOUND", "no such file");
        return Http.raw(200, ("stand-in package " + file).getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive");
    }
}
