/*
 * ETApi is a process-wide facade that turns app actions into calls on the Retrofit interface
 * ETService, attaching the access token and the current house id it keeps in fields mirrored to
 * BasePrefs. Each request passes through an OkHttp client whose interceptors add an app header and
 * post sticky ETError events on EventBus for offline state, HTTP 400 bodies and I/O failures.
 * Config files and images are fetched from OSS object storage with per-house STS credentials held
 * in a map, refreshed and retried on a 403, then parsed with Gson adapters or decoded to bitmaps.
 * APK downloads report percentage progress through a counting response body, and most results are
 * observed on the Android main thread.
 */
package com.mivilia.e_tech.core.api;

import com.mivilia.e_tech.BuildConfig;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mivilia.e_tech.core.app.BaseApp;
import com.mivilia.e_tech.core.app.BasePrefs;
import com.mivilia.e_tech.core.domain.AppRelease;
import com.mivilia.e_tech.core.domain.ConfigFile;
import com.mivilia.e_tech.core.domain.Configuration;
import com.mivilia.e_tech.core.domain.Device;
import com.mivilia.e_tech.core.domain.Enums;
import com.mivilia.e_tech.core.domain.GAddrNotification;
import com.mivilia.e_tech.core.domain.GWAccount;
import com.mivilia.e_tech.core.domain.GroupAddress;
import com.mivilia.e_tech.core.domain.House;
import com.mivilia.e_tech.core.domain.LoginResult;
import com.mivilia.e_tech.core.domain.OnsiteServiceType;
import com.mivilia.e_tech.core.domain.Order;
import com.mivilia.e_tech.core.domain.OssToken;
import com.mivilia.e_tech.core.domain.Scene;
import com.mivilia.e_tech.core.domain.SceneAutomationConflict;
import com.mivilia.e_tech.core.domain.User;
import com.mivilia.e_tech.core.utils.FileUtils;
import com.mivilia.e_tech.core.utils.StringUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ETApi {

    public static final String OSS_ENDPOINT = "https://%s.aliyuncs.com";
    /**
     * Bucket used only when the OssToken itself carries no bucket name.
     */
    public static final String OSS_BUCKET = "double-private";

    /**
     * Access token passed as the first argument of nearly every ETService call; volatile so a
     * value set by updateAccessToken on one thread is read by requests built on another. Seeded
     * from BasePrefs in the constructor.
     */
    private volatile String token;
    /**
     * House that every call taking no houseId argument targets (scenes, device control, user
     * access, orders, group addresses); it must be set through updateCurHouseId before those
     * calls.
     */
    private volatile long curHouseId;
    /**
     * Per-house cache of OSS STS credentials, keyed by house id; it starts empty on construction,
     * so the first OSS download for a house fetches a token from the server unless updateOssToken
     * has filled it.
     */
    private HashMap<Long, OssToken> ossTokenMap;

    /**
     * Drops only the singleton reference, so the next getApi builds a fresh instance that reloads
     * token and house id from BasePrefs; the static service and its HTTP client are left as they
     * are.
     */
    public static void destroy() {
        if (api != null) {
            api = null;
        }
    }

    /**
     * Keeps the in-memory copy and the persisted copy in step, so an instance rebuilt after
     * destroy or a process restart sends the same token.
     */
    public void updateAccessToken(String token) {
        this.token = token;
        BasePrefs.get(context).setAccessToken(token);
    }

    /**
     * Unlike updateToken, this path also persists the credentials to BasePrefs in addition to the
     * in-memory map.
     */
    public void updateOssToken(long houseId, OssToken ossToken) {
        ossTokenMap.put(houseId, ossToken);
        BasePrefs.get(context).setOssToken(houseId, ossToken);
    }

    /**
     * Changes the target of every later call that relies on curHouseId; requests already built
     * keep the id they were built with.
     */
    public void updateCurHouseId(long curHouseId) {
        this.curHouseId = curHouseId;
        BasePrefs.get(context).setCurHouseId(curHouseId);
    }

    /**
     * Lazily creates the singleton with double-checked locking on ETApi.class; the application
     * context is stored so no activity is held by the static field.
     */
    public static ETApi getApi(Context context) {
        if (api == null) {
            synchronized (ETApi.class) {
                if (api == null) {
                    api = new ETApi(context.getApplicationContext());
                }

                getService(); // init service singleton too for fast get
            }
        }

        return api;
    }

    /**
     * Volatile so the double-checked read outside the lock in getApi sees a fully constructed
     * instance.
     */
    private static volatile ETApi api;
    /**
     * Cached service with a 10-second read timeout, created by getService(); calls needing a
     * longer timeout build their own instance instead.
     */
    private static volatile ETService service;
    /**
     * Set by the constructor and shared by all static and instance code that needs the app
     * context: OSS clients, the bitmap cache, assets and download directories.
     */
    private static Context context;

    /**
     * Private so the only path to an instance is getApi; the token and house id are restored from
     * preferences here, while the OSS token map is not.
     */
    private ETApi(Context context) {
        this.context = context;
        BasePrefs prefs = BasePrefs.get(context);
        this.token = prefs.getAccessToken();
        this.curHouseId = prefs.getCurHouseId();

        ossTokenMap = new HashMap<>();
    }

    /**
     * Builds a new client on every call; readTimout is in seconds. Application interceptors run in
     * the order added: app header, logging, then the error interceptor, which therefore sees the
     * request with its header and the raw server response.
     */
    private static OkHttpClient getOkHttpClient(final int readTimout) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // bodies carry access tokens and OSS credentials, so they are not logged
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // When the device is offline no network call is made: a sticky NO_CONNECTION error is
        // posted and an IOException whose message is that code is thrown. postSticky keeps the
        // latest ETError so a screen that subscribes later still receives it.
        Interceptor errorInterceptor = chain -> {
            if (BaseApp.isNetworkConnected()) {
                Response response;
                try {
                    response = chain.proceed(chain.request());
                    // A 400 body is parsed as ETError and posted, but the response is still
                    // returned so Retrofit delivers the HTTP error to the subscriber as well.
                    if (response.code() == 400) {
                        BufferedSource source = response.body().source();
                        source.request(Long.MAX_VALUE); // buffer whole body
                        Buffer buffer = source.buffer();
                        // Reading the clone leaves the original buffer untouched, so Retrofit's
                        // converter can still read the full body afterwards.
                        Buffer clone = buffer.clone();
                        String json =  clone.readString(Charset.forName("UTF-8"));
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, in which case no event is posted.
                        ETError error = gson.fromJson(json, ETError.class);
                        if (error != null) {
                            EventBus.getDefault().postSticky(error);
                        }
                        return response;
                    }

                    return response;
                } catch (IOException e) {
                    e.printStackTrace();
                    ETError error = new ETError();
                    ETError.Error er = new ETError.Error();

                    if (e.getCause() instanceof EOFException) {
                        er.setCode("SERVER_BUSY");
                    } else if (e.getCause() instanceof SocketTimeoutException) {
                        Log.d("ETApi", "request timeout: " + chain.request().url());
                    } else if ("Canceled".equals(e.getMessage())) {
                        er.setCode("CANCELED");
                    } else {
                        er.setCode("NO_CONNECTION");
                        er.setMessage("AS IOException");
                    }

                    error.setError(er);
                    EventBus.getDefault().postSticky(error);

                    throw e;
                }
            } else {
                ETError error = new ETError();
                ETError.Error er = new ETError.Error();
                er.setCode("NO_CONNECTION");
                er.setMessage("AS interceptor");
                error.setError(er);
                EventBus.getDefault().postSticky(error);
                throw new IOException(er.getCode());
            }
        };

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Below API 22 TLS 1.2 is forced through the Tls12SocketFactory wrapper; if any step
        // throws, the exception is logged and the client keeps its default TLS setup.
        if (Build.VERSION.SDK_INT < 22) {
            try{
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // Null arguments select the platform default key managers, trust managers and
                // random source.
                sslContext.init(null, null, null);
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // The platform default factory is expected to yield exactly one X509TrustManager,
                // which OkHttp needs alongside a custom socket factory; any other shape throws and
                // falls to the catch below.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }

                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                builder.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()), trustManager);
                // Specs are offered in order: a TLS 1.2-only modern spec first, then the
                // compatible spec, then cleartext so plain http URLs still connect.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2).build();
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);
                builder.connectionSpecs(specs);
            }catch (Exception e){
                Log.e("OkHttpTLSCompat","Error while setting TLS 1.2",e);
            }
        }
        builder.readTimeout(readTimout, TimeUnit.SECONDS);
        // Adds an "app" header to every request; its value switches from the default to the second
        // value when the RoomActivity class can be loaded, so the header depends on which
        // activities exist in the running app. The class lookup runs on every request.
        builder.interceptors().add(chain -> {
            String app = "justluxe";

            Class cls = null;
            try {
                cls = Class.forName("com.mivilia.e_tech.activity.RoomActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Log.d("ETApi", "getOkHttpClient: " + (cls == null));

            if (cls != null) app = "homeflex";
            Request request = chain.request();
            request = request.newBuilder()
                    .addHeader("app", app)
                    .build();
            return chain.proceed(request);
        });
        builder.interceptors().add(loggingInterceptor);
        builder.interceptors().add(errorInterceptor);

        return builder.build();
    }

    /**
     * Builds a new Retrofit instance and HTTP client each time; applyConfigFile, rejectConfigFile
     * and runCmd call this directly with 60 seconds. createAsync makes calls run on OkHttp's own
     * dispatcher threads, so callers need no subscribeOn.
     */
    private static ETService getService(final int readTimeout) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.ACCOUNT_API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .client(getOkHttpClient(readTimeout))
                .build();

        return retrofit.create(ETService.class);
    }

    /**
     * Double-checked creation of the shared 10-second service; it locks on ETService.class, a
     * different lock from getApi's, which calls this while holding ETApi.class.
     */
    private static ETService getService() {
        if (service == null) {
            synchronized (ETService.class) {
                if (service == null) {
                    service = getService(10);
                }
            }
        }

        return service;
    }

    /**
     * @param prefixNum country code
     */
    public Observable<JsonObject> getVerifyCode(String phoneNumber, String prefixNum) {
        // Sent without an access token, so it works before login; prefixNum is sent as
        // phoneNumberPrefix.
        JsonObject body = new JsonObject();
        body.addProperty("phoneNumber", phoneNumber);
        body.addProperty("phoneNumberPrefix", prefixNum);
        return getService().getVerifyCode(body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Gateway account for the given house rather than curHouseId.
     */
    public Observable<GWAccount> getGateWayAccount(long houseId) {
        return getService().getGateWayAccount(token, houseId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The username argument travels in the body under the key "token", separate from the access
     * token passed as the first service argument.
     */
    public Observable<JsonObject> linkHome(long houseId, String username) {
        JsonObject body = new JsonObject();
        body.addProperty("token", username);
        return getService().linkHome(token, houseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Links a home identified only by gateway id, so no house id is sent.
     */
    public Observable<JsonObject> linkHomeViaGateway(String gatewayId) {
        JsonObject body = new JsonObject();
        body.addProperty("gatewayId", gatewayId);
        return getService().linkHomeViaGateway(token, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No access token is sent, and nothing here stores the returned LoginResult; later requests
     * are authorised only after updateAccessToken is called with its credentials.
     */
    public Observable<LoginResult> register(String phoneNumberPrefix, String phoneNumber, String verifyCode) {
        JsonObject body = new JsonObject();
        body.addProperty("phoneNumberPrefix", phoneNumberPrefix);
        body.addProperty("phoneNumber", phoneNumber);
        body.addProperty("verifyCode", verifyCode);
        return getService().register(body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same body shape as register but sent to the login endpoint, again without an access token.
     */
    public Observable<LoginResult> justLogin(String phoneNumberPrefix, String phoneNumber, String verifyCode) {
        JsonObject body = new JsonObject();
        body.addProperty("phoneNumberPrefix", phoneNumberPrefix);
        body.addProperty("phoneNumber", phoneNumber);
        body.addProperty("verifyCode", verifyCode);
        return getService().justLogin(body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The "source" field is a fixed value, not taken from the caller.
     */
    public Observable<LoginResult> guestLogin(String guestId) {
        JsonObject body = new JsonObject();
        body.addProperty("guestId", guestId);
        body.addProperty("source", "JustLuxe");
        return getService().guestLogin(body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the current access token, so it converts the guest account already logged in rather
     * than creating a new one.
     */
    public Observable<LoginResult> makeGuestMember(String phoneNumberPrefix, String phoneNumber, String verifyCode) {
        JsonObject body = new JsonObject();
        body.addProperty("phoneNumberPrefix", phoneNumberPrefix);
        body.addProperty("phoneNumber", phoneNumber);
        body.addProperty("verifyCode", verifyCode);
        return getService().makeGuestMember(token, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Single-field update; the server response is passed through unchanged.
     */
    public Observable<JsonObject> setDisplayName(String displayName) {
        JsonObject body = new JsonObject();
        body.addProperty("displayName", displayName);
        return getService().setDisplayName(token, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the account behind the current token.
     */
    public Observable<JsonObject> getMyAccount() {
        return getService().getMyAccount(token)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The birthday string is sent as given; no format is checked here.
     */
    public Observable<JsonObject> setBirthday(String birthday) {
        JsonObject body = new JsonObject();
        body.addProperty("birthday", birthday);
        return getService().setBirthday(token, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same body shape as updatePhone; this call checks the current number before updatePhone
     * changes it.
     */
    public Observable<JsonObject> verifyCurrentPhone(String phoneNumberPrefix, String phoneNumber, String verifyCode) {
        JsonObject body = new JsonObject();
        body.addProperty("phoneNumberPrefix", phoneNumberPrefix);
        body.addProperty("phoneNumber", phoneNumber);
        body.addProperty("verifyCode", verifyCode);
        return getService().verifyCurrentPhone(token, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the new number with its verification code.
     */
    public Observable<JsonObject> updatePhone(String phoneNumberPrefix, String phoneNumber, String verifyCode) {
        JsonObject body = new JsonObject();
        body.addProperty("phoneNumberPrefix", phoneNumberPrefix);
        body.addProperty("phoneNumber", phoneNumber);
        body.addProperty("verifyCode", verifyCode);
        return getService().updatePhone(token, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests deletion of the account behind the current token.
     */
    public Observable<JsonObject> unregisterAccount() {
        return getService().applyAccountDeletion(token)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Lists houses for the current token; it does not change curHouseId.
     */
    public Observable<House[]> getUserHouses() {
        return getService().getUserHouses(token)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches curHouseId, not a house passed in, so updateCurHouseId must run first.
     */
    public Observable<House> getHouse() {
        return getService().getHouse(token, curHouseId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes an explicit houseId instead of curHouseId.
     */
    public Observable<GAddrNotification[]> getGAddrNotifications(long houseId) {
        return getService().getGAddrNotifications(token, houseId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Response is a raw JsonElement, so callers parse it themselves.
     */
    public Observable<JsonElement> joinDemoHouse() {
        return getService().joinDemoHouse(token)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Explicit houseId, like the other config file calls.
     */
    public Observable<ConfigFile> getLatestConfigFile(long houseId) {
        return getService().getLatestConfigFile(token, houseId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the config files still waiting for acceptance, as an array.
     */
    public Observable<ConfigFile[]> getToBeAcceptedConfigFile(long houseId) {
        return getService().getConfigFileToBeAccepted(token, houseId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Explicit houseId; returns the server's JSON reply.
     */
    public Observable<JsonObject> restoreConfigFile(long houseId) {
        return getService().restoreConfigFile(token, houseId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses a freshly built service with a 60-second read timeout instead of the shared 10-second
     * one.
     */
    public Observable<JsonObject> applyConfigFile(long houseId, long configFileId) {
        JsonObject body = new JsonObject();
        body.addProperty("configFileId", configFileId);
        return getService(60).acceptConfigFile(token, houseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same body and 60-second service as applyConfigFile, but sent to the reject endpoint.
     */
    public Observable<JsonObject> rejectConfigFile(long houseId, long configFileId) {
        JsonObject body = new JsonObject();
        body.addProperty("configFileId", configFileId);
        return getService(60).rejectConfigFile(token, houseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The path must start with a slash: "/house-12/a.json" yields house 12, and the first
     * character is dropped to give the object key "house-12/a.json". On error the retry handler
     * pairs each error with a number from range(1, 2), so at most two retries happen; a 403
     * triggers a token refresh before the retry, any other error ends the chain.
     */
    public Observable<Configuration> downloadConfigFile(String path) {
        final long houseId = getHouseId(path);

        if (houseId == -1) return Observable.error(new Exception("House not found"));

        // Each retry resubscribes to the observable prepareOssToken returned and downloads again;
        // the 300 ms delay on the retry signal spaces the refresh and the new attempt.
        return prepareOssToken(houseId)
                .flatMap(ossToken -> downloadFileFromOSS(ossToken, path.substring(1)))
                .retryWhen(o -> o.zipWith(Observable.range(1, 2), (a, b) -> a)
                .flatMap(e -> {
                    Log.d("API", "retryWhen");
                    if (isOssTokenIssue(e)) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                        // The emitted token is only a retry signal; updateToken's side effect of
                        // storing the new credentials in ossTokenMap is what later lookups use.
                        return updateToken(getHouseId(path));
                    } else {
                        Log.d("API", "just error");
                        return Observable.<OssToken>error(e);
                    }
                }).delay(300, TimeUnit.MILLISECONDS))
                .flatMap(inputStream -> parseConfigurationRx(inputStream))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The regex must match the whole string: "/house-7/img.png" and "house-7/img.png" give 7,
     * "house-7" gives -1 because nothing follows the slash, and null or empty input gives -1. A
     * digit run beyond long range makes parseLong throw NumberFormatException.
     */
    private long getHouseId(String path) {
        if (TextUtils.isEmpty(path)) return -1;

        Pattern p = Pattern.compile("/?house-(\\d+)/.+");
        Matcher m = p.matcher(path);

        return m.matches() ? Long.parseLong(m.group(1)) : -1;
    }

    /**
     * Returns the cached token when present and shouldUpdate is false; otherwise fetches from the
     * server and stores it in the map before emitting. The cache lookup happens once, when this
     * method is called, not on each subscription.
     */
    private Observable<OssToken> prepareOssToken(long houseId) {
        if (ossTokenMap.containsKey(houseId)) {
            OssToken ossToken = ossTokenMap.get(houseId);
            if (!ossToken.shouldUpdate()) return Observable.just(ossToken);
        }

        return getService().getOssConfig(token, houseId)
                .flatMap(ossToken -> {
                    ossTokenMap.put(houseId, ossToken);
                    return Observable.just(ossToken);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the config.json bundled in assets; a failure to open it becomes a generic error, while
     * parse failures surface from parseConfigurationRx.
     */
    public Observable<Configuration> parseConfigFile() {
        try {
            return parseConfigurationRx(context.getAssets().open("config.json"));
        } catch (IOException e) {
            e.printStackTrace();
            return Observable.error(new Exception("Error Parsing Configuration"));
        }
    }

    /**
     * Static, yet reads api.curHouseId, so getApi must have been called first. House 12 gives
     * "log_config-12.json" in the app's external downloads directory; a plain file occupying the
     * directory path is deleted before mkdirs. Only the File object is returned, nothing is
     * created on disk.
     */
    public static File newConfigFile() throws IOException {
        String filename = "log_config-" + api.curHouseId + ".json";

        File documents = BaseApp.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (documents.exists() && !documents.isDirectory()) {
            documents.delete();
        }
        if (!documents.exists() || !documents.isDirectory()) {
            documents.mkdirs(); // If there is no folder it will be created.
        }
        File file = new File(documents, filename);

        return file;
    }

    /**
     * Reads the whole stream as UTF-8 in 1024-char chunks, logging each chunk, then parses the
     * text with Gson. Read failures return null, and an empty stream also yields null from Gson,
     * which parseConfigurationRx turns into an error.
     */
    public static Configuration parseConfiguration(InputStream inputStream) {
        char[] buffer = new char[1024];
        StringBuilder sb = new StringBuilder();
        try {
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            int read;
            while((read = reader.read(buffer, 0, buffer.length)) > 0) {
                String s = new String(buffer, 0, read);
                sb.append(s);

                Log.d("CONFIG", s);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Custom adapters: NAStringTypeAdapter for every String field, PositionTypeAdapter for
        // Device.Position and ConfigTypeAdapter for Scene.Item.Config; newScene and editScene
        // serialise scenes with the same ConfigTypeAdapter.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(String.class, new NAStringTypeAdapter())
                .registerTypeAdapter(new TypeToken<Device.Position>(){}.getType(), new PositionTypeAdapter())
                .registerTypeAdapter(new TypeToken<Scene.Item.Config>(){}.getType(), new ConfigTypeAdapter())
                .create();
        return gson.fromJson(sb.toString(), Configuration.class);
    }

    /**
     * Parsing is deferred until subscription and runs on the subscribing thread; the emitter sends
     * one item or an error and no onComplete.
     */
    private Observable<Configuration> parseConfigurationRx(InputStream inputStream) {
        return Observable.create(e -> {
            Configuration config = parseConfiguration(inputStream);

            if (config == null) {
                e.onError(new Exception("Error Parsing Configuration"));
            } else {
                e.onNext(config);
            }
        });
    }

    /**
     * Builds a new OSS client per call from the token's STS credentials, region and bucket.
     * waitUntilFinished blocks the io thread until the callback has run, so the emission happens
     * before the create lambda returns. On success the object stream is emitted unread; the
     * parsing step downstream consumes it.
     */
    private Observable<InputStream> downloadFileFromOSS(OssToken ossToken, String objectKey) {
        return Observable.<InputStream>create(emitter -> {
            String accessKeyId = ossToken.getAccessKeyId();
            String accessKeySecret = ossToken.getAccessKeySecret();
            String securityToken = ossToken.getSecurityToken();
            OSSStsTokenCredentialProvider stsTokenCredentialProvider =
                    new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

            String endpoint = String.format(OSS_ENDPOINT, ossToken.getRegion());
            OSSClient ossClient = new OSSClient(context, endpoint, stsTokenCredentialProvider);

            // Token bucket wins; OSS_BUCKET applies only when the token carries none.
            String bucket = ossToken.getBucket() != null ? ossToken.getBucket() : OSS_BUCKET;
            GetObjectRequest request = new GetObjectRequest(bucket, objectKey);

            try {
                ossClient.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {

                    @Override
                    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                        Log.d("OSS", "download success: " + request.getObjectKey());
                        InputStream inputStream = result.getObjectContent();
                        emitter.onNext(inputStream);
                    }

                    @Override
                    public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // Request exception
                        if (clientExcepion != null) {
                            // The client-side and service-side failures are reported separately; a
                            // ServiceException is what isOssTokenIssue inspects for a 403 status.
                            Log.d("OSS", "e");
                            // Client exception
                            clientExcepion.printStackTrace();
                            emitter.onError(clientExcepion);
                        }
                        if (serviceException != null) {
                            Log.d("OSS", "e1");
                            // Service exception
                            serviceException.printStackTrace();
                            emitter.onError(serviceException);
                        }
                    }
                }).waitUntilFinished();
            } catch (Exception e) {
            }
        })
        .subscribeOn(Schedulers.io());
    }

    /**
     * Decodes the stream and stores the bitmap in OssCache under the same key downloadImage looks
     * up first, so a second request for that path is served from memory.
     */
    private Observable<Bitmap> parseBitmap(InputStream inputStream, String key) {
        return Observable.create(emitter -> {
            Bitmap b = BitmapFactory.decodeStream(inputStream);
            OssCache.get(context).put(key, b);
            emitter.onNext(b);
        });
    }

    /**
     * The path is used unchanged as the object key, unlike downloadConfigFile: "house-3/pic.jpg"
     * gives house 3 and key "house-3/pic.jpg". A cache hit skips token and network work entirely.
     * The retry rules match downloadConfigFile but without the 300 ms delay.
     */
    public Observable<Bitmap> downloadImage(String path) {
        Bitmap bitmap = OssCache.get(context).get(path);
        if (bitmap != null) {
            Log.d("API", "OssCache hit, size: " + bitmap.getByteCount());
            return Observable.just(bitmap);
        }

        final long houseId = getHouseId(path);

        if (houseId == -1) return Observable.error(new Exception("House not found"));

        return prepareOssToken(houseId)
                .flatMap(ossToken -> downloadFileFromOSS(ossToken, path))
                .retryWhen(o -> o.zipWith(Observable.range(1, 2), (a, b) -> a)
                    .flatMap(e -> {
                        Log.d("API", "retryWhen ");
                        if (isOssTokenIssue(e)) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            return updateToken(getHouseId(path));
                        } else {
                            Log.d("API", "just error");
                            return Observable.<OssToken>error(e);
                        }
                    }))
                .flatMap(inputStream -> parseBitmap(inputStream, path))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only a ServiceException with HTTP status 403 counts as an expired or rejected token; every
     * other error, including client-side ones, is passed through without retry.
     */
    private boolean isOssTokenIssue(Throwable e) {
        if (e instanceof ServiceException) {
            Log.d("API", "service exception");
            ServiceException se = (ServiceException) e;
            if (se.getStatusCode() == 403) {
                Log.d("API", "status 403");
                return true;
            }
        }

        return false;
    }

    /**
     * Always fetches fresh credentials, ignoring the cache, and stores them in the in-memory map
     * only; unlike updateOssToken nothing is written to BasePrefs. The 200 ms sleep runs on the
     * thread delivering the result, after observeOn the main thread.
     */
    private Observable<OssToken> updateToken(final long houseId) {
        return getService().getOssConfig(token, houseId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(ossToken -> {
                    Log.d("OSS", "updated token: " + ossToken.getAccessKeyId());
                    ossTokenMap.put(houseId, ossToken);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {}

                    return Observable.just(ossToken);
                });
    }

    /**
     * Chooses the JSON key from the locale: "zh_TW" and "zh_CN" map to their own keys and any
     * other value, such as "ja_JP", writes the English name key.
     */
    public Observable<JsonObject> updateRoomName(long roomId, String locale, String name) {
        JsonObject body = new JsonObject();

        String key;
        if (locale.equals("zh_TW")) {
            key = "name_zh_TW";
        } else if (locale.equals("zh_CN")){
            key = "name_zh_CN";
        } else {
            key = "name_en_US";
        }
        body.addProperty(key, name);

        return getService().editRoom(token, roomId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The server reply is replaced by JsonNull, so callers learn only success or failure.
     */
    public Observable<JsonNull> doScene(long sceneId) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "scene");
        body.addProperty("action", "on");
        body.addProperty("sceneId", sceneId);

        return getService().runCmd(token, curHouseId, body)
                .flatMap(o -> Observable.just(JsonNull.INSTANCE))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The scene is serialised to a JSON string and added as a string property, so sceneData
     * travels as an embedded string rather than a nested object. No sceneId is sent because the
     * scene is new.
     */
    public Observable<JsonElement> newScene(Scene scene) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "scene");
        body.addProperty("action", "new");
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<Scene.Item.Config>(){}.getType(), new ConfigTypeAdapter())
                .create();
        body.addProperty("sceneData", gson.toJson(scene));

        return getService().runCmd(token, curHouseId, body)
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same body as newScene plus the sceneId of the scene being replaced.
     */
    public Observable<JsonElement> editScene(long sceneId, Scene scene) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "scene");
        body.addProperty("sceneId", sceneId);
        body.addProperty("action", "edit");
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<Scene.Item.Config>(){}.getType(), new ConfigTypeAdapter())
                .create();
        body.addProperty("sceneData", gson.toJson(scene));

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Identifies the scene by id only; no scene data is sent.
     */
    public Observable<JsonElement> deleteScene(long sceneId) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "scene");
        body.addProperty("sceneId", sceneId);
        body.addProperty("action", "delete");

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the batch command endpoint, which returns a JSON array rather than a single element.
     */
    public Observable<JsonArray> restoreAllScenes() {
        JsonObject body = new JsonObject();
        body.addProperty("category", "scene");
        body.addProperty("action", "restore");

        return getService().runBatchCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Restores one scene through the single command endpoint.
     */
    public Observable<JsonElement> restoreScene(long sceneId) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "scene");
        body.addProperty("sceneId", sceneId);
        body.addProperty("action", "restore-single");

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Restores every scene in one room; like restoreAllScenes it goes through the batch endpoint.
     */
    public Observable<JsonArray> restoreRoomScenes(long roomId) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "scene");
        body.addProperty("roomId", roomId);
        body.addProperty("action", "restore-by-room");

        return getService().runBatchCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Lists users with access to curHouseId.
     */
    public Observable<User[]> getUserAccess() {
        return getService().getUserAssess(token, curHouseId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Revokes the given user's access to curHouseId.
     */
    public Observable<JsonObject> stopAuth(long userId) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        return getService().stopAuth(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a single room id as a number; the array overload below sends the same key as a JSON
     * array.
     */
    public Observable<JsonObject> userRemoveRoom(long userId, long roomId) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        body.addProperty("removeRoom", roomId);
        return getService().adjustAuth(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Room ids {4, 9} become "removeRoom": [4, 9]; an empty array still sends an empty list.
     */
    public Observable<JsonObject> userRemoveRoom(long userId, long[] roomIds) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        JsonArray array = new JsonArray();
        for (long removeRoom : roomIds) {
            array.add(removeRoom);
        }
        body.add("removeRoom", array);
        return getService().adjustAuth(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The date is sent as Date.toString() text in the device's default time zone, not as an ISO
     * string or epoch value.
     */
    public Observable<JsonObject> guestTimeout(long userId, Date timeoutAt) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        body.addProperty("timeoutAt", timeoutAt.toString());
        return getService().adjustAuth(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Single-room grant; the array overload sends the same key as a JSON array.
     */
    public Observable<JsonObject> userAddRoom(long userId, long roomId) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        body.addProperty("addRoom", roomId);
        return getService().adjustAuth(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Room ids {4, 9} become "addRoom": [4, 9].
     */
    public Observable<JsonObject> userAddRoom(long userId, long[] roomIds) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        JsonArray array = new JsonArray();
        for (long addRoom : roomIds) {
            array.add(addRoom);
        }
        body.add("addRoom", array);
        return getService().adjustAuth(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * user authorization api for User2User
     */
    public Observable<JsonObject> userAuthorization(long userId,
                                                    long[] addRoomIds,
                                                    long[] removeRoomIds,
                                                    long[] addCameraIds,
                                                    long[] removeCameraIds) {
        // Null or empty arrays are left out of the body entirely, so one call can add and remove
        // rooms and cameras in any mix.
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);

        addParamsForRequestBody(body, "addRoom", addRoomIds);
        addParamsForRequestBody(body, "removeRoom", removeRoomIds);
        addParamsForRequestBody(body, "addCamera", addCameraIds);
        addParamsForRequestBody(body, "removeCamera", removeCameraIds);

        return getService().adjustAuth(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds the key only when the array has elements: {4, 9} becomes [4, 9], while null or {}
     * leaves the body unchanged.
     */
    private void addParamsForRequestBody(JsonObject body, String name, long[] param) {
        if (param != null && param.length > 0) {
            JsonArray array = new JsonArray();
            for (long p : param) {
                array.add(p);
            }
            body.add(name, array);
        }
    }

    /**
     * Room and camera ids are sent as single strings built by StringUtils.joinLongs, unlike
     * adjustAuth which takes JSON arrays; each optional field is omitted when null or empty.
     */
    public Observable<JsonObject> generateQRCode(String role,
                                                 long[] roomIds,
                                                 long[] cameraIds,
                                                 Date timoutAt) {
        JsonObject body = new JsonObject();
        body.addProperty("role", role);
        if (roomIds != null && roomIds.length > 0) body.addProperty("allowedRooms", StringUtils.joinLongs(roomIds));
        if (cameraIds != null && cameraIds.length > 0) body.addProperty("allowedCameras", StringUtils.joinLongs(cameraIds));
        if (timoutAt != null) body.addProperty("timeoutAt", timoutAt.toString());

        return getService().genQRCode(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Generic command entry point using a fresh 60-second service, while the typed control methods
     * below use the shared 10-second one.
     */
    public Observable<JsonElement> runCmd(JsonObject body) {
        return getService(60).runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The action string comes from the enum's value(); source and speaker ids identify where the
     * music plays.
     */
    public Observable<JsonElement> controlMusic(Enums.MusicAction musicAction, long musicSourceId, long speakerId) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "music");
        body.addProperty("action" ,musicAction.value());
        body.addProperty("musicSourceId", musicSourceId);
        body.addProperty("speakerId", speakerId);

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Volume uses the fixed VOL_SET action and adds the level under "value".
     */
    public Observable<JsonElement> controlMusicVolume(int volume, long musicSourceId, long speakerId) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "music");
        body.addProperty("action" ,Enums.MusicAction.VOL_SET.value());
        body.addProperty("musicSourceId", musicSourceId);
        body.addProperty("speakerId", speakerId);
        body.addProperty("value", volume);

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same body shape as the other device commands, with category "tv".
     */
    public Observable<JsonElement> controlTV(Enums.TVAction tvAction, long deviceId) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "tv");
        body.addProperty("action" ,tvAction.value());
        body.addProperty("deviceId", deviceId);

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Brightness is optional and left out of the body when null.
     */
    public Observable<JsonElement> controlLight(Enums.LightAction lightAction, long deviceId, Integer brightness) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "light");
        body.addProperty("action" ,lightAction.value());
        body.addProperty("deviceId", deviceId);
        if (brightness != null) body.addProperty("brightness", brightness);

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The value goes under a key chosen by the action: SET_FAN_SPEED with 2 gives "fanSpeed": 2.
     * Any other action ignores the value.
     */
    public Observable<JsonElement> controlAC(Enums.ACAction acAction, long deviceId, Integer value) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "ac");
        body.addProperty("action" ,acAction.value());
        body.addProperty("deviceId", deviceId);

        if (value != null) {
            switch (acAction) {
                case SET_TEMPERATURE:
                    body.addProperty("temperature", value);
                    break;
                case SET_MODE:
                    body.addProperty("mode", value);
                    break;
                case SET_FAN_SPEED:
                    body.addProperty("fanSpeed", value);
                    break;
            }
        }

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both humidification and dehumidification write the value under the same "humidity" key;
     * other actions ignore the value.
     */
    public Observable<JsonElement> controlFreshAir(Enums.FreshAirAction action, long deviceId, Integer value) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "freshAir");
        body.addProperty("action" ,action.value());
        body.addProperty("deviceId", deviceId);

        if (value != null) {
            switch (action) {
                case SET_MODE:
                    body.addProperty("mode", value);
                    break;
                case SET_SPEED:
                    body.addProperty("speed", value);
                    break;
                case SET_HUMIDIFICATION:
                    body.addProperty("humidity", value);
                    break;
                case SET_DEHUMIDIFICATION:
                    body.addProperty("humidity", value);
                    break;
            }
        }

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The degree is sent only for SET_TEMPERATURE and only when non-null.
     */
    public Observable<JsonElement> controlFloorHeat(Enums.FloorHeatAction action, long deviceId, Integer degree) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "floorHeat");
        body.addProperty("action" ,action.value());
        body.addProperty("deviceId", deviceId);
        if (action == Enums.FloorHeatAction.SET_TEMPERATURE) {
            if (degree != null) body.addProperty("temperature", degree);
        }

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Device commands share one body shape: category, the enum's action value and deviceId.
     */
    public Observable<JsonElement> controlCurtain(Enums.CurtainAction curtainAction, long deviceId) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "curtain");
        body.addProperty("action" ,curtainAction.value());
        body.addProperty("deviceId", deviceId);

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same shape as the curtain command with category "shade".
     */
    public Observable<JsonElement> controlShade(Enums.ShadeAction shadeAction, long deviceId) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "shade");
        body.addProperty("action" ,shadeAction.value());
        body.addProperty("deviceId", deviceId);

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same shape with category "blind".
     */
    public Observable<JsonElement> controlBlind(Enums.BlindAction blindAction, long deviceId) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "blind");
        body.addProperty("action" ,blindAction.value());
        body.addProperty("deviceId", deviceId);

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same shape with category "fan".
     */
    public Observable<JsonElement> controlFan(Enums.FanAction fanAction, long deviceId) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "fan");
        body.addProperty("action" ,fanAction.value());
        body.addProperty("deviceId", deviceId);

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Automation deletion goes through the command endpoint with the automation id.
     */
    public Observable<JsonElement> deleteAutomation(long automationId) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "automation");
        body.addProperty("action" ,"delete");
        body.addProperty("automationId", automationId);

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Camera commands are keyed by cameraId instead of deviceId.
     */
    public Observable<JsonElement> unlockCameraDoor(long cameraId) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "camera");
        body.addProperty("action" ,"unlock");
        body.addProperty("cameraId", cameraId);

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same device command shape with category "general".
     */
    public Observable<JsonElement> controlGeneralSwitch(Enums.GeneralSwitchAction generalAction, long deviceId) {
        JsonObject body = new JsonObject();
        body.addProperty("category", "general");
        body.addProperty("action" ,generalAction.value());
        body.addProperty("deviceId", deviceId);

        return getService().runCmd(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Passes no filter, so the full order list for curHouseId is requested.
     */
    public Observable<Order[]> getOrders() {
        return getService().getOrders(token, curHouseId, null)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a filter serialised to a string, e.g. isPaid true gives {"where":{"isPaied":true}}.
     */
    public Observable<Order[]> getOrders(boolean isPaid) {
        JsonObject filter = new JsonObject();
        JsonObject where = new JsonObject();
        where.addProperty("isPaied", isPaid);

        filter.add("where", where);
        return getService().getOrders(token, curHouseId, new Gson().toJson(filter))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The total is sent as a float and the order is tied to curHouseId.
     */
    public Observable<JsonObject> generateWePayOrder(float total, String orderDetail) {
        JsonObject body = new JsonObject();
        body.addProperty("total", total);
        body.addProperty("houseId", curHouseId);
        body.addProperty("orderDetail", orderDetail);
        return getService().generateWePayOrder(token, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same body as the other order generator, sent to a different endpoint.
     */
    public Observable<JsonObject> generateAliPayOrder(float total, String orderDetail) {
        JsonObject body = new JsonObject();
        body.addProperty("total", total);
        body.addProperty("houseId", curHouseId);
        body.addProperty("orderDetail", orderDetail);
        return getService().generateAliPayOrder(token, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards the payment result string as received.
     */
    public Observable<JsonElement> confirmAliPayOrder(String result) {
        JsonObject body = new JsonObject();
        body.addProperty("alipayResult", result);
        return getService().confirmAliPayOrder(token, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The id argument is sent as sceneId; schedule fields are passed through as given.
     */
    public Observable<SceneAutomationConflict> checkConflict(String startDate,
                                                             String endDate,
                                                             String weekDays,
                                                             int hour,
                                                             int minute,
                                                             long id) {
        JsonObject body = new JsonObject();
        body.addProperty("startDate", startDate);
        body.addProperty("endDate", endDate);
        body.addProperty("weekDays", weekDays);
        body.addProperty("hour", hour);
        body.addProperty("minute", minute);
        body.addProperty("sceneId", id);

        return getService().checkConflict(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Entering and quitting privacy mode both apply to curHouseId.
     */
    public Observable<JsonObject> enterPrivacyMode() {
        return getService().enterPrivacyMode(token, curHouseId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonObject> quitPrivacyMode() {
        return getService().quitPrivacyMode(token, curHouseId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A JsonNull reply becomes an empty observable that completes with no item; any other element
     * is mapped to GroupAddress with a default Gson, on the main thread after observeOn.
     */
    public Observable<GroupAddress> getGroupAddress(String addr) {
        return getGroupAddressJson(addr)
                .flatMap(jsonElement -> {
                    if (jsonElement instanceof JsonNull) {
                        return Completable.complete().toObservable();
                    }

                    return Observable.just(new Gson().fromJson(jsonElement, GroupAddress.class));
                });
    }

    private Observable<JsonElement> getGroupAddressJson(String addr) {
        return getService().getGroupAddress(token, curHouseId, addr)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Ids are sent as a single string built by StringUtils.joinLongs.
     */
    public Observable<GroupAddress[]> getGroupAddressesByIds(long[] ids) {
        return getService().getGroupAddressByIds(token, curHouseId, StringUtils.joinLongs(ids))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Single lookup by id within curHouseId.
     */
    public Observable<GroupAddress> getGroupAddressById(long id) {
        return getService().getGroupAddressById(token, curHouseId, id)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * All group addresses bound to one device.
     */
    public Observable<GroupAddress[]> getGroupAddressesByDeviceId(long deviceId) {
        return getService().getGroupAddressByDevice(token, curHouseId, deviceId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * All group addresses in one room.
     */
    public Observable<GroupAddress[]> getGroupAddressesByRoomId(long roomId) {
        return getService().getGroupAddressByRoom(token, curHouseId, roomId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Not tied to a house; only the token is sent.
     */
    public Observable<OnsiteServiceType[]> getOnsiteServiceTypes() {
        return getService().getOnsiteServiceTypes(token)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only each type's id is sent; an empty list produces "typeIds": [].
     */
    public Observable<JsonElement> sendOnsiteServiceRequest(ArrayList<OnsiteServiceType> types, String description, String contactMethod, String contactContent) {
        JsonObject body = new JsonObject();
        body.addProperty("description", description);
        body.addProperty("contactMethod", contactMethod);
        body.addProperty("contactContent", contactContent);

        JsonArray typeIds = new JsonArray();
        for (OnsiteServiceType type : types) {
            typeIds.add(type.getId());
        }
        body.add("typeIds", typeIds);

        return getService().sendOnsiteServiceRequest(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Contact info is omitted when null or empty.
     */
    public Observable<JsonElement> sendMessageUsRequest(String description, String contactInfo) {
        JsonObject body = new JsonObject();
        body.addProperty("description", description);
        if (contactInfo != null && !contactInfo.isEmpty()) {
            body.addProperty("contactInfo", contactInfo);
        }
        return getService().sendMessageUsRequest(token, curHouseId, body)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reduces the reply to its "accessToken" string.
     */
    public Observable<String> getEZCameraToken() {
        return getService().getEZCameraToken(token, curHouseId)
                .map(jsonObject -> jsonObject != null ? jsonObject.get("accessToken").getAsString() : null)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Defaults to phone releases, i.e. isPad false.
     */
    public Flowable<AppRelease[]> getAppReleases() {
        return getAppReleases(false);
    }

    /**
     * Builds the filter text by hand: isPad true gives {"order":"id desc","where":{"isAndroid":
     * true,"isPad": true}}, asking for Android releases newest id first.
     */
    public Flowable<AppRelease[]> getAppReleases(boolean isPad) {
        String where = "{" +
                "\"order\":\"id desc\"," +
                "\"where\":" +
                "{" +
                "\"isAndroid\": true," +
                "\"isPad\": " + (isPad ? "true" : "false") + "}" +
                "}";
        return getService().getReleases(token, where)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses its own plain OkHttp client, without the app header or error interceptors and with
     * default timeouts. Emits a DownloadProgress for each change in percentage, then one carrying
     * the saved File, then completes. LATEST backpressure keeps only the newest progress when the
     * consumer is slow.
     */
    public Flowable<DownloadProgress> downloadAPK(String url) {
        return Flowable.<DownloadProgress>create(emitter -> {
            try {
                ProgressListener progressListener = new ProgressListener() {
                    private long lastProgress = 0;
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // Percentage is bytesRead*100/contentLength: 512 of 2048 bytes gives 25,
                        // and the done flag forces 100. Since lastProgress starts at 0, a 0
                        // percent update is not emitted.
                        int progress = done ? 100 : (int) ((bytesRead * 100) / contentLength);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            DownloadProgress dp = new DownloadProgress(progress);
                            emitter.onNext(dp);
                        }
                    }
                };

                OkHttpClient client = new OkHttpClient.Builder()
                        .addNetworkInterceptor(chain -> {
                            Response originalResponse = chain.proceed(chain.request());
                            return originalResponse.newBuilder()
                                    .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                    .build();
                        })
                        .build();

                Request request = new Request.Builder().url(url).build();
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    File fileDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    // The file name is taken from the URL by StringUtils.getFilename, placed in
                    // the app's external downloads directory.
                    File f = new File(fileDirectory, StringUtils.getFilename(url));
                    if (!f.exists()) {
                        f.createNewFile();
                    }

                    // Saving reads the body stream, and each read reports progress before the
                    // final file item is emitted.
                    FileUtils.save(f, response.body().byteStream());
                    emitter.onNext(new DownloadProgress(f));
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("error"));
                }
            } catch (Exception e) {
                // After cancellation the subscriber is gone, so the error is not delivered.
                if (!emitter.isCancelled()) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Receives the running byte total, the declared length and whether the end of the stream was
     * reached.
     */
    private interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    /**
     * Wraps a response body and counts bytes as they are read, passing type and length through
     * unchanged.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Created once and reused so that every read shares one counting source and the
            // running total accumulates across calls.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                // Running total for this body; -1 end-of-stream results add nothing.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // Reports after every read, including the final -1 read, which sets done and
                    // lets the listener report 100.
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
