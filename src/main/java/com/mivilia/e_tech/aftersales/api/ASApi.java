/*
 * Wraps the shop REST service in a process-wide singleton that adds the stored access token,
 * language code, user id, house id and app name to each call and returns RxJava Observables
 * delivered on the Android main thread. getApi builds the instance from Prefs once and also builds
 * one cached Retrofit service with a 10 s read timeout, while multipart uploads build a fresh
 * client with a 600 s timeout. Every HTTP exchange passes through an interceptor that posts its
 * outcome (status code, or NO_CONNECTION, SERVER_BUSY or CANCELED) as a sticky ETError on the
 * default EventBus. Session values change only through the update methods, so a new token, house
 * or language affects only requests made after the call. Two request bodies are assembled locally:
 * a form upload that recompresses images, and an order body that sums cart prices in cents and
 * spreads a gift-card deduction across the goods.
 */
package com.mivilia.e_tech.aftersales.api;

import com.mivilia.e_tech.BuildConfig;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivilia.e_tech.aftersales.domain.AddressBook;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.domain.Banner;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.BrandCard;
import com.mivilia.e_tech.aftersales.domain.BrandService;
import com.mivilia.e_tech.aftersales.domain.Brands;
import com.mivilia.e_tech.aftersales.domain.CartGood;
import com.mivilia.e_tech.aftersales.domain.CartItem;
import com.mivilia.e_tech.aftersales.domain.CartResult;
import com.mivilia.e_tech.aftersales.domain.Category;
import com.mivilia.e_tech.aftersales.domain.CategoryV2;
import com.mivilia.e_tech.aftersales.domain.Curation;
import com.mivilia.e_tech.aftersales.domain.DeductionInfo;
import com.mivilia.e_tech.aftersales.domain.DeliverInfo;
import com.mivilia.e_tech.aftersales.domain.ETBroadcast;
import com.mivilia.e_tech.aftersales.domain.Entity;
import com.mivilia.e_tech.aftersales.domain.Event;
import com.mivilia.e_tech.aftersales.domain.FAQ;
import com.mivilia.e_tech.aftersales.domain.FaqSolution;
import com.mivilia.e_tech.aftersales.domain.GiftCard;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.domain.HouseBrand;
import com.mivilia.e_tech.aftersales.domain.JLBanner;
import com.mivilia.e_tech.aftersales.domain.MessageDetail;
import com.mivilia.e_tech.aftersales.domain.MessageResult;
import com.mivilia.e_tech.aftersales.domain.Notification;
import com.mivilia.e_tech.aftersales.domain.Order;
import com.mivilia.e_tech.aftersales.domain.Pagenize;
import com.mivilia.e_tech.aftersales.domain.Paginate;
import com.mivilia.e_tech.aftersales.domain.Points;
import com.mivilia.e_tech.aftersales.domain.ReceiptInfo;
import com.mivilia.e_tech.aftersales.domain.Settings;
import com.mivilia.e_tech.aftersales.domain.ShippingInfo;
import com.mivilia.e_tech.aftersales.domain.Tag;
import com.mivilia.e_tech.aftersales.domain.User;
import com.mivilia.e_tech.aftersales.domain.UserUpgrade;
import com.mivilia.e_tech.aftersales.domain.Video;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.app.Prefs;
import com.mivilia.e_tech.core.api.ETError;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ASApi {
    /**
     * Lazily created singleton. It is volatile so that the double-checked test in getApi sees a
     * fully built instance from any thread.
     */
    private static volatile ASApi api;
    /**
     * Shared Retrofit service built once with the 10 s client. It holds no session data, because
     * every call passes the token itself, so it is kept across destroy and reused by the next
     * instance.
     */
    private static volatile ASService service;
    /**
     * Application context from the first getApi call. It is kept statically for content-resolver
     * reads in getBody and for the Prefs lookup in bindBrandVip.
     */
    private static Context context;

    /**
     * Session values are copied from Prefs when the instance is built. Each public method reads
     * them at the moment it creates its Observable, so an update method affects only calls made
     * after it.
     */
    private long userId;
    private long houseId;
    private String language;
    private String token;
    private String appName;

    private ASApi(Context context) {
        ASApi.context = context;
        Prefs prefs = Prefs.get(context);
        token = prefs.getAccessToken();
        userId = prefs.getUserId();
        houseId = prefs.getCurHouseId();
        // Only "en" maps to en_US; any other language value from Application maps to zh_CN.
        language = Application.getLanguage().equals("en") ? "en_US" : "zh_CN";
        Log.d("ASApi", "ASApi: "+context.getPackageName());
        // A package name containing justluxe selects that app name, and every other package
        // selects homeflex. The result is sent as app_name with goods, article and event requests.
        if (context.getPackageName().contains("justluxe"))
            appName = "justluxe";
        else appName = "homeflex";
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from building it twice. Only the application
     * context is kept, so an Activity passed here is not held. A context passed after the first
     * call is ignored.
     */
    public static ASApi getApi(Context context) {
        if (api == null)
            synchronized (ASApi.class) {
                if (api == null)
                    api = new ASApi(context.getApplicationContext());
                // Builds the cached service together with the first instance so the first request
                // does not pay for Retrofit setup. The call takes its own lock on ASService.class
                // inside this one.
                getService();
            }
        return api;
    }

    /**
     * Builds the OkHttp client behind Retrofit: debug logging, platform-default TLS trust, a read
     * timeout chosen by the flag, and the status interceptor that reports each exchange on
     * EventBus.
     */
    private static OkHttpClient getOkHttpClient(boolean timeout) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Passing true selects the upload profile: headers-only logging in debug builds and a
        // 600 s read timeout. Passing false logs full bodies in debug builds with a 10 s read
        // timeout. Release builds log nothing.
        interceptor.setLevel(!BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.NONE
                : timeout ? HttpLoggingInterceptor.Level.HEADERS : HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            // Initialising with a null KeyStore loads the platform's default trusted certificates.
            // The first resulting trust manager is given to both the SSL context and OkHttp, so
            // both use the same trust source.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            // If any step above throws one of the caught exceptions, this line is not reached and
            // the builder keeps OkHttp's default socket factory.
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);

        } catch (KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
        }

        // 600 s for uploads and 10 s otherwise. Connect and write timeouts keep OkHttp's defaults
        // in both profiles.
        builder.readTimeout(timeout ? 600 : 10, TimeUnit.SECONDS);

        // Reports the result of every call, not only failures, as a sticky ETError. Because it is
        // sticky, a subscriber that registers later still receives the most recent outcome.
        Interceptor interceptor1 = chain -> {
            // While the app is in the foreground with no network, the request is never attempted.
            // The NO_CONNECTION event is posted and an IOException carrying that code fails the
            // call, which reaches the Observable's onError. In the background no check is made and
            // the call proceeds.
            if (Application.isInForeground() && !Application.isNetworkConnected()) {
                ETError error = new ETError();
                ETError.Error err = new ETError.Error();
                err.setCode("NO_CONNECTION");
                err.setMessage("AS interceptor");
                error.setError(err);
                EventBus.getDefault().postSticky(error);
                throw new IOException(err.getCode());
            }
            try {
                Request request = chain.request();
                Response response = chain.proceed(request);
                ETError error = new ETError();
                ETError.Error err = new ETError.Error();
                // Any HTTP status, 200 included, is posted as its numeric string, for example
                // "404". The response is returned unchanged, so Retrofit still decides between
                // success and HttpException by its code.
                err.setCode(String.valueOf(response.code()));
                error.setError(err);
                EventBus.getDefault().postSticky(error);
                return response;
            } catch (IOException e) {
                e.printStackTrace();
                ETError error = new ETError();
                ETError.Error err = new ETError.Error();
                // An EOFException cause (the connection ended before a full response) maps to
                // SERVER_BUSY. A message of exactly "Canceled", OkHttp's text for a cancelled
                // call, maps to CANCELED. Any other I/O failure maps to NO_CONNECTION.
                if (e.getCause() instanceof EOFException)
                    err.setCode("SERVER_BUSY");
                else if ("Canceled".equals(e.getMessage()))
                    err.setCode("CANCELED");
                else {
                    err.setCode("NO_CONNECTION");
                    err.setMessage("AS IOException");
                }
                error.setError(err);
                EventBus.getDefault().postSticky(error);
                // Rethrown after posting so the Observable still errors with the original
                // exception.
                throw e;
            }
        };
        // Application interceptors run in the order they were added. The logger therefore wraps
        // the status interceptor and, in debug builds, also logs the synthetic NO_CONNECTION
        // failure.
        builder.interceptors().add(interceptor);
        builder.interceptors().add(interceptor1);

        return builder.build();
    }



    /**
     * Builds a new, uncached Retrofit service on every call, with the same base URL and converters
     * as the shared one but a client for the given timeout flag. Both sendMessage overloads use it
     * with true.
     */
    private static ASService getService(boolean timeout) {
        // Snake-case naming maps Java fields to JSON keys in both directions, for example
        // addressBookId to address_book_id, which getOrderBody relies on when it strips that key
        // from the receipt.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        // createAsync runs each call on OkHttp's dispatcher threads, so the wrappers need no
        // subscribeOn and only switch delivery with observeOn.
        return new Retrofit.Builder()
                .baseUrl(BuildConfig.SHOP_API_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .client(getOkHttpClient(timeout))
                .build()
                .create(ASService.class);
    }

    /**
     * Lazily built shared service with the 10 s client, using the same double-checked locking as
     * getApi. Every request except the multipart upload goes through it.
     */
    private static ASService getService() {
        if (service == null)
            synchronized (ASService.class) {
                if (service == null) {
                    Gson gson = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create();
                    service = new Retrofit.Builder()
                            .baseUrl(BuildConfig.SHOP_API_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                            .client(getOkHttpClient(false))
                            .build()
                            .create(ASService.class);
                }
            }
        return service;
    }

    /**
     * Drops the instance so the next getApi reloads token, ids and language from Prefs. The static
     * service and context are left as they are.
     */
    public static void destroy() {
        if (api != null) {
            api = null;
        }
    }

    /**
     * Only Observables created after this call send the new token; calls already built keep the
     * value they captured.
     */
    public void updateAccessToken(String token){
        this.token = token;
    }

    /**
     * Recomputes the language with the same en/zh rule as the constructor.
     */
    public void updateLanguage() {
        language = Application.getLanguage().equals("en") ? "en_US" : "zh_CN";
    }

    public void updateCurHouseId(long houseId) {
        this.houseId = houseId;
    }

    public void updateUserId(long userId) { this.userId = userId; }

    /**
     * Most wrappers below follow one pattern: pass the session values the endpoint needs, then
     * switch delivery to the main thread.
     */
    public Observable<Brands.BrandBrief[]> getBrands() {
        return getService().getBrands(token, language)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Brand> getBrand(long brandId) {
        return getService().getBrand(token, language, brandId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns the HouseBrand array for the current house into its brand ids, in server order; an
     * empty array gives an empty list. The mapping runs after observeOn, so it runs on the main
     * thread.
     */
    public Observable<ArrayList<Long>> getHouseBrands() {
        return getService().getHouseBrands(token, houseId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(brands -> {
                    ArrayList<Long> ids = new ArrayList<>();
                    for (HouseBrand brand : brands)
                        ids.add(brand.getBrandId());
                    return Observable.just(ids);
                });
    }

    /**
     * The brand ids of the given house, which need not be the current one.
     */
    public Observable<ArrayList<Long>> getHouseBrands(long houseId) {
        return getService().getHouseBrands(token, houseId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(brands -> {
                    ArrayList<Long> ids = new ArrayList<>();
                    for (HouseBrand brand : brands)
                        ids.add(brand.getBrandId());
                    return Observable.just(ids);
                });
    }

    /**
     * Adds user_id directly into the caller's map, so the map passed in is changed and any user_id
     * already in it is overwritten.
     */
    public Observable<Pagenize<Good>> getGoods(Map<String, String> params) {
        params.put("user_id", String.valueOf(userId));
        return getService().getGoods(token, language, params)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parses a reply of the form {"count": n} into n. A reply that is not an object, or lacks
     * count, gives 0. Parsing happens before observeOn, so it runs on the network thread.
     */
    public Observable<Integer> getGoodsCount(Map<String, String> params) {
        return getService().getGoodsCount(token, language, params)
                .flatMap(response -> {
                    if (response.isJsonObject()){
                        JsonObject obj = response.getAsJsonObject();
                        if(obj.has("count"))
                            return Observable.just(obj.get("count").getAsInt());
                    }
                    return Observable.just(0);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a fixed query of user_id and with_sku=1 with no app_name, unlike the overload that
     * takes params.
     */
    public Observable<Pagenize<Good>> getGoods(long brandId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(userId));
        params.put("with_sku", "1");
        return getService().getGoods(token, language, brandId, params)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Pagenize<Good>> getGoods(long brandId, Map<String, String> params) {
        // Copies the caller's map before adding user_id, with_sku=1 and app_name. The argument is
        // left unchanged, and these three keys replace any values it already had.
        params = new HashMap<>(params);
        params.put("user_id", String.valueOf(userId));
        params.put("with_sku", "1");
        params.put("app_name", appName);
        return getService().getGoods(token, language, brandId, params)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Good> getGood(long brandId, long goodId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(userId));
        params.put("with_sku", "1");
        params.put("app_name", appName);
        return getService().getGood(token, language, brandId, goodId, params)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Category[]> getCategories(long brandId) {
        return getService().getCategories(token, language, houseId, brandId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Notification[]> getNotifications() {
        return getService().getNotifications(token, language, userId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonElement> readNotification(long notificationId) {
        return getService().readNotification(token, language, notificationId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FAQ[]> getFAQ(long categoryId) {
        return getService().getFAQs(token, language, houseId, categoryId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FaqSolution[]> getSolutions(long faqId) {
        return getService().getSolutions(token, language, faqId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * true sends the literal "helpful" and false sends "unhelpful".
     */
    public Observable<JsonObject> isHelpful(long solutionId, boolean isHelpful) {
        return getService().isHelpful(token, solutionId, isHelpful ? "helpful" : "unhelpful")
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Accepts either reply shape: an array whose first element has result, or an object with
     * result. An empty array, a missing key or any other JSON gives false.
     */
    public Observable<Boolean> checkTerms(long termId) {
        return getService().checkTerms(token, houseId, userId, termId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    if (response.isJsonArray()) {
                        JsonArray array = response.getAsJsonArray();
                        if (array.size() > 0){
                            JsonObject obj0 = array.get(0).getAsJsonObject();
                            if(obj0.has("result"))
                                return Observable.just(obj0.get("result").getAsBoolean());
                        }
                    }
                    else if (response.isJsonObject()){
                        JsonObject obj = response.getAsJsonObject();
                        if(obj.has("result"))
                            return Observable.just(obj.get("result").getAsBoolean());
                    }
                    return Observable.just(false);
                });
    }

    public Observable<JsonElement> acceptTerms(long termId) {
        return getService().acceptTerms(token, houseId, userId, termId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Image decoding and compression in getBody run on whichever thread subscribes, because no
     * subscribeOn is applied. Only the upload itself goes through OkHttp's threads, on a fresh
     * client with the 600 s read timeout.
     */
    public Observable<MessageResult> sendMessage(long serviceId, long brandId, String message,
                                                 String username, String address, String phoneNum, String cName, String cPhoneNum,
                                                 ArrayList<Uri> paths) {
        return getBody(serviceId, brandId, message, username, address, phoneNum, cName, cPhoneNum, paths, 0)
                .flatMap(body -> getService(true).sendMessage(token, body))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as the overload above, plus an order id. That overload passes 0, which leaves order_id
     * out of the form.
     */
    public Observable<MessageResult> sendMessage(long serviceId, long brandId, String message,
                                                 String username, String address, String phoneNum, String cName, String cPhoneNum,
                                                 ArrayList<Uri> paths, long orderId) {
        return getBody(serviceId, brandId, message, username, address, phoneNum, cName, cPhoneNum, paths, orderId)
                .flatMap(body -> getService(true).sendMessage(token, body))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Assembles the support-message form lazily at subscription: ids, contact fields and one JPEG
     * part per image URI. It fails with EXCEED_SIZE_LIMIT once the compressed images total more
     * than 20 MB.
     */
    private Observable<MultipartBody> getBody(long serviceId, long brandId, String message,
                                              String username, String address, String phoneNum, String cName, String cPhoneNum,
                                              ArrayList<Uri> paths, long orderId) {
        return Observable.create(emitter -> {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // Running total of compressed image bytes across all parts.
            long bytes = 0;
            // A zero service id or order id is left out of the form. Brand, user and house ids are
            // sent even when they are 0.
            if (serviceId != 0)
                builder.addFormDataPart("service_id", String.valueOf(serviceId));
            if (orderId != 0)
                builder.addFormDataPart("order_id", String.valueOf(orderId));
            builder.addFormDataPart("brand_id", String.valueOf(brandId));
            builder.addFormDataPart("user_id", String.valueOf(userId));
            builder.addFormDataPart("house_id", String.valueOf(houseId));
            builder.addFormDataPart("address", address);
            builder.addFormDataPart("message", message);
            builder.addFormDataPart("user_name", username);
            builder.addFormDataPart("phone_num", phoneNum);
            // An empty contact name or number is left out rather than sent as an empty field.
            if (!cName.isEmpty())
                builder.addFormDataPart("contact_name", cName);
            if (!cPhoneNum.isEmpty())
                builder.addFormDataPart("contact_num", cPhoneNum);
            // Parts are named File0, File1, ... in list order, and each part's file name is the
            // same as its part name.
            for (int i = 0; i < paths.size(); i++) {
                try {
                    // Reads through the content resolver, which accepts content and file URIs
                    // alike.
                    Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(paths.get(i)));
                    // Halves both sides once when either side exceeds 3000 px: 4000x3000 becomes
                    // 2000x1500, while 3000x3000 is kept. A 7000 px side stays above 3000 after
                    // the single halving.
                    if (bitmap.getWidth() > 3000 || bitmap.getHeight() > 3000)
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // lower the JPEG quality until the image fits in 512 KB
                    int options = 55;
                    long size = 512 * 1024;
                    // The starting size equals the limit, so the loop runs at least once. Quality
                    // stays a multiple of 5, and the loop stops when output is under 512 KB or
                    // quality reaches 5, so the final image can still exceed 512 KB at quality 5.
                    while (size >= 512 * 1024 && options > 5) {
                        try {
                            // Clears the previous attempt so that size reflects only the latest
                            // compression.
                            baos.flush();
                            baos.reset();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // After an oversized attempt the step grows with the overshoot. Example: 2
                        // MB is 4 times the limit, so rate is 20 and quality 50 drops to 30; 600
                        // KB rounds to 1, so rate is 5. When the step is not smaller than the
                        // current quality, the step falls back to 5. The first pass, with size
                        // exactly at the limit, takes the plain 5 step from 55 to 50.
                        if(size > 512 * 1024) {
                            int rate = Math.round((size * 1.f / (512 * 1024))) * 5;
                            if (options > rate)
                                options = options - rate;
                            else options = options - 5;
                        }
                        else options = options - 5;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                        size = baos.size();
                    }
                    byte[] bytes1 = baos.toByteArray();
                    // The bitmap is freed as soon as its bytes are taken, since several full-size
                    // images may be decoded one after another.
                    bitmap.recycle();
                    bytes = bytes + bytes1.length;
                    // The limit applies to the running sum. The image that pushes the total past
                    // 20 MB ends the stream with an error, and no body is emitted.
                    if (bytes > 20 * 1024 * 1024) {
                        emitter.onError(new Exception("EXCEED_SIZE_LIMIT"));
                        return;
                    }
                    // Each image part is labelled with the generic multipart/form-data type rather
                    // than image/jpeg.
                    RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), bytes1);
                    builder.addFormDataPart("File" + i, "File" + i, body);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                    return;
                }
            }
            // Emits the single finished body, which sendMessage then posts.
            emitter.onNext(builder.build());
            emitter.onComplete();
        });
    }

    /**
     * Reads the stream to its end in 1 KB chunks and returns the bytes. The input stream is not
     * closed here, so the caller keeps ownership of it.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        try {
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        } finally {
            try {
                byteBuffer.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * All cart items for the user; the overload below limits the result to one brand.
     */
    public Observable<CartItem[]> getCartItems() {
        return getService().getCartItems(token, language, userId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CartItem[]> getCartItems(long brandId) {
        return getService().getCartItems(token, language, userId, brandId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * sku_id is sent only for a non-zero SKU, while count is always sent. Brand and good ids go to
     * the service call rather than the body.
     */
    public Observable<CartResult> addCartItem(long brandId, long goodId, long skuId, int count) {
        JsonObject obj = new JsonObject();
        if (skuId != 0)
            obj.addProperty("sku_id", skuId);
        obj.addProperty("count", count);
        return getService().addCartItem(token, brandId, goodId, obj)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the same body as addCartItem but sends it to the delete endpoint.
     */
    public Observable<CartResult> deleteCartItems(long brandId, long goodId, long skuId, int count) {
        JsonObject obj = new JsonObject();
        if (skuId != 0)
            obj.addProperty("sku_id", skuId);
        obj.addProperty("count", count);
        return getService().deleteCartItems(token, brandId, goodId, obj)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the body built by getOrderBody as JSON, with the Content-Type given explicitly.
     */
    public Observable<JsonObject> generateOrder(String type, boolean payable, CartItem[] items,
                                                DeliverInfo deliverInfo, ReceiptInfo receiptInfo, DeductionInfo deductionInfo, boolean isJustLuxe) {
        return getService().generateOrder(token, "application/json", language,
                getOrderBody(type, payable, items, deliverInfo, receiptInfo, deductionInfo, isJustLuxe))
                    .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Rounds half-up to the given decimal places. It starts from Float.toString, so the float's
     * shortest decimal form is rounded rather than its binary expansion. Example: 3.3333333 to 2
     * places gives 3.33, and 6.6666665 gives 6.67.
     */
    private float round(float valueToRound, int numberOfDecimalPlaces) {
        BigDecimal bigDecimal = new BigDecimal(Float.toString(valueToRound)).setScale(numberOfDecimalPlaces,
                BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * Builds the order JSON: one goods_info entry per cart item with its brand id, goods and
     * comment; the payable total in cents; a gift-card deduction shared among the goods; then the
     * delivery, deduction and receipt fields.
     */
    private JsonObject getOrderBody(String type, boolean payable, CartItem[] items,
                                    DeliverInfo deliverInfo, ReceiptInfo receiptInfo, DeductionInfo deductionInfo, boolean isJustLuxe) {
        JsonArray array = new JsonArray();
        // total in cents
        int totalPrice = 0;
        for (CartItem item : items) {
            JsonObject childObj = new JsonObject();
            JsonObject brandObj = new JsonObject();
            brandObj.addProperty("id", item.getBrand().getId());
            childObj.add("brand", brandObj);
            JsonArray childArr = new JsonArray();
            for (CartGood good : item.getGoods()) {
                // The VIP price is used whenever it is present, even if it is higher than the list
                // price. The VIP saving below is written only when it is positive.
                Float price = good.getVipPrice() == null ? good.getPrice() : good.getVipPrice();
                float f = price * 100;
                // Prices are summed in whole cents, each unit price rounded to the nearest cent
                // (1.05 counts as 105). Two goods at 12.50 with count 2 add 2500.
                totalPrice = totalPrice + Math.round(f) * good.getCount();
                JsonObject grandChildObj = new JsonObject();
                grandChildObj.addProperty("id", good.getId());
                grandChildObj.addProperty("count", good.getCount());
                grandChildObj.addProperty("paid_price", price);
                grandChildObj.addProperty("original_price", good.getPrice());
                // Per-line VIP saving. Example: price 100, VIP 80 and count 3 give 60.
                if (good.getVipPrice() != null && good.getPrice() - good.getVipPrice() > 0.f)
                    grandChildObj.addProperty("vip_deduction_price", (good.getPrice() - good.getVipPrice()) * good.getCount());
                //gift_card_deduction_price should set as 0 if there's no gift card
                if (deductionInfo.getGiftCardDeductionPrice() != 0)
                    grandChildObj.addProperty("subtotal", f * good.getCount());
                else grandChildObj.addProperty("gift_card_deduction_price", 0);
                // A good with a SKU carries an {id} object under sku; any other good carries an
                // empty string.
                if (good.getSku() != null) {
                    JsonObject sku = new JsonObject();
                    sku.addProperty("id", good.getSku().getId());
                    grandChildObj.add("sku", sku);
                } else
                    grandChildObj.addProperty("sku", "");
                childArr.add(grandChildObj);
            }
            childObj.add("goods", childArr);
            childObj.addProperty("comment", item.getComment());
            array.add(childObj);
        }
        // Second pass, only with a gift card. Each good's share of the deduction is its unrounded
        // cent subtotal divided by the rounded cent total, times the card amount, rounded to 0.01.
        // The temporary subtotal written in the first pass is removed here so it is not sent.
        if (deductionInfo.getGiftCardDeductionPrice() != 0) {
            //set gift_card_deduction_price
            float totalDeduction = 0;
            for (JsonElement element : array) {
                JsonArray goodsArray = element.getAsJsonObject().getAsJsonArray("goods");
                for (JsonElement g : goodsArray) {
                    JsonObject good = g.getAsJsonObject();
                    float subtotal = good.get("subtotal").getAsFloat();
                    good.remove("subtotal");
                    // Example: three goods at 10.00 with count 1 give a total of 3000 cents. With
                    // a deduction of 10, each share is 1000 / 3000 * 10 = 3.333..., rounded to
                    // 3.33, so the shares sum to 9.99.
                    float giftCardDeductionPrice = round(subtotal / totalPrice * deductionInfo.getGiftCardDeductionPrice(), 2);
                    totalDeduction = totalDeduction + giftCardDeductionPrice;
                    good.addProperty("gift_card_deduction_price", giftCardDeductionPrice);
                }
            }

            // Rounding can leave the shares a few cents off the card amount (9.99 against 10
            // above). The gap is turned into a number of 0.01 steps, and one cent is added to or
            // taken from each good in order. In the example the first good becomes 3.34.
            if (deductionInfo.getGiftCardDeductionPrice() != totalDeduction){
                float difference = deductionInfo.getGiftCardDeductionPrice() - totalDeduction;  // always + or -
                // Rounding the step count absorbs float error, so a difference of 0.0099998 counts
                // as one cent. A float mismatch below half a cent gives 0 steps, and nothing is
                // adjusted.
                int count = Math.round(Math.abs(difference) / 0.01f);
                // spread the rounding difference one cent at a time over the goods
                int index = 0;
                outer:
                for (JsonElement element : array) {
                    JsonArray goodsArray = element.getAsJsonObject().getAsJsonArray("goods");
                    for (JsonElement g : goodsArray) {
                        // Each good changes by at most one cent, taken in order until count goods
                        // have been adjusted.
                        if (index >= count)
                            break outer;
                        JsonObject good = g.getAsJsonObject();
                        float giftCardDeductionPrice = good.get("gift_card_deduction_price").getAsFloat();
                        float newPrice = difference > 0 ? giftCardDeductionPrice + 0.01f : giftCardDeductionPrice - 0.01f;
                        good.addProperty("gift_card_deduction_price", round(newPrice, 2));
                        index++;
                        if (index >= count)
                            break outer;
                    }
                }
            }
        }

        // Top-level order fields. price is the cent total converted back to currency units, minus
        // the gift-card amount: 3000 cents with 10 off gives 20.0.
        JsonObject obj = new JsonObject();
        obj.addProperty("house_id", houseId);
        obj.addProperty("price", totalPrice / 100.f - deductionInfo.getGiftCardDeductionPrice());
        obj.addProperty("deliver_name", deliverInfo.getDeliverName());
        obj.addProperty("deliver_phone_num", deliverInfo.getDeliverPhoneNum());
        obj.addProperty("deliver_address", deliverInfo.getDeliverAddress());
        obj.addProperty("address_book_id", deliverInfo.getAddressBookId());
        obj.addProperty("vip_grade", deductionInfo.getVipGrade());
        obj.addProperty("vip_deduction_price", deductionInfo.getVipDeduction());
        obj.addProperty("gift_card_id", deductionInfo.getGiftCardId());
        obj.addProperty("gift_card_deduction_price", deductionInfo.getGiftCardDeductionPrice());
        obj.addProperty("refund_gift_card_amount", deductionInfo.getGiftCardRefundAmount());
        obj.addProperty("type", type);
        obj.add("goods_info", array);

        // Only the JustLuxe flag adds app_name; otherwise the key is absent from the order.
        if (isJustLuxe)
            obj.addProperty("app_name", "justluxe");

        // Receipt details are serialised with the API's snake-case naming and sent without
        // address_book_id. A null receipt leaves receipt_info out.
        if (receiptInfo != null) {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            JsonObject receiptJsonObj = gson.toJsonTree(receiptInfo).getAsJsonObject();
            receiptJsonObj.remove("address_book_id");
            obj.add("receipt_info", receiptJsonObj);
        }

        return obj;
    }

    /**
     * Fetches orders in pages of 10, starting at offset.
     */
    public Observable<Pagenize<Order>> getOrders(int offset) {
        return getService().getOrders(token, language, 10, offset)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Order> getOrder(long orderId) {
        return getService().getOrder(token, language, orderId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonObject> cancelOrder(String tradeNo) {
        return getService().cancelOrder(token, tradeNo)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Refunds a whole order by its trade number. refundOrderGood below uses the same endpoint with
     * a sub-order and a good instead.
     */
    public Observable<JsonObject> refundOrder(String tradeNo) {
        JsonObject obj = new JsonObject();
        obj.addProperty("trade_no", tradeNo);
        obj.addProperty("refund_reason", "XXX");
        obj.addProperty("user_id", userId);
        return getService().refundOrder(token, language, obj)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * sku_id is added only when the good has a SKU object; its value is read through getSkuId.
     */
    public Observable<JsonObject> refundOrderGood(long orderId, Order.OrderGood orderGood) {
        JsonObject obj = new JsonObject();
        obj.addProperty("sub_order_id", orderId);
        obj.addProperty("good_id", orderGood.getGoodId());
        if (orderGood.getSku() != null)
            obj.addProperty("sku_id", orderGood.getSkuId());
        return getService().refundOrder(token, language, obj)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JLBanner> getAdvertisements() {
        return getService().getAdvertisements(token)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ETBroadcast[]> getBroadcasts() {
        return getService().getBroadcasts(token)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonElement> goodViewed(long goodId) {
        return getService().goodViewed(token, goodId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonElement> brandAboutViewed(long brandId) {
        return getService().brandAboutViewed(token, brandId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The verification body carries the brand id, the current user id and the brand-side mobile.
     */
    public Observable<JsonElement> bindBrandVipVerify(long brandId, String mobile, String username) {
        JsonObject obj = new JsonObject();
        obj.addProperty("brand_id", brandId);
        obj.addProperty("user_id", userId);
        obj.addProperty("brand_mobile", mobile);
        return getService().bindBrandVerify(token, brandId, obj)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The body also carries the user's name, read from Prefs at call time rather than from a field
     * of this instance.
     */
    public Observable<JsonElement> bindBrandVip(long brandId, String mobile, String brandMobile, String code, String details) {
        JsonObject obj = new JsonObject();
        obj.addProperty("brand_id", brandId);
        obj.addProperty("user_id", userId);
        obj.addProperty("name", Prefs.get(context).getUsername());
        obj.addProperty("mobile", mobile);
        obj.addProperty("brand_mobile", brandMobile);
        obj.addProperty("verify_code", code);
        obj.addProperty("details", details);
        return getService().bindBrandVip(token, brandId, obj)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Settings> getSettings() {
        return getService().getSettings(token)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonObject> followBrand(long brandId) {
        return getService().followBrand(token, userId, brandId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonObject> unfollowBrand(long brandId) {
        return getService().unfollowBrand(token, userId, brandId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the current user id and the app name along with the article id.
     */
    public Observable<Article> getArticle(long id) {
        return getService().getArticle(token, language, id, userId, appName)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonElement> viewArticle(long id) {
        return getService().viewArticle(token, language, id)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Pagenize<Article>> getBrandArticles(long channelId, int offset) {
        return getService().getBrandArticles(token, language, channelId, 10, offset)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Pagenize<Article>> getBrandArticlesByIds(long channelId, String ids) {
        return getService().getBrandArticlesByIds(token, language, userId, channelId, ids, appName)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonElement> bookmarkArticle(long id) {
        return getService().bookmarkArticle(token, language, userId, id)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonElement> unBookmarkArticle(long id) {
        return getService().unBookmarkArticle(token, language, userId, id)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Article[]> getUserBookmarkedArticles(long id) {
        return getService().getUserBookmarkedArticles(token, language, userId, id)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Pagenize> getFollowingArticles(int offset) {
        return getService().getFollowingArticles(token, language, userId, 10, offset, true)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Pagenize> getArticlesByTag(long tagId, int offset) {
        return getService().getArticlesByTag(token, language, tagId, 10, offset)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds user_id and app_name directly into the caller's map, overwriting any values already
     * there.
     */
    public Observable<Pagenize<Article>> getArticles(Map<String, String > params) {
        params.put("user_id",String.valueOf(userId));
        params.put("app_name",appName);
        return getService().getArticles(token, language, params)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Category[]> getBrandCategories() {
        return getService().getBrandCategories(token, language)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BrandCard[]> getBrandCards(long id) {
        return getService().getBrandCards(token, language, id)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Tag[]> getTags() {
        return getService().getTags(token, language)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MessageDetail> getMessageDetail(long id) {
        return getService().getMessageDetail(token, language, id)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BrandService[]> getBrandServices(long brandId) {
        return getService().getBrandServices(token, language, brandId, userId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Extracts new_updates_count from the reply, giving 0 when the reply is not an object or lacks
     * the key. The extraction runs on the main thread, after observeOn.
     */
    public Observable<Integer> getNewUpdatesCount() {
        return getService().getNewUpdatesCount(token)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    if (response.isJsonObject()) {
                        JsonObject obj = response.getAsJsonObject();
                        if(obj.has("new_updates_count"))
                            return Observable.just(obj.get("new_updates_count").getAsInt());
                    }
                    return Observable.just(0);
                });
    }

    public Observable<Banner> getBanners() {
        return getService().getBanners(token)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Pagenize<Entity>> getEntities(int offset) {
        return getService().getEntities(token, language, 10, offset)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Category[]> getGoodCategories() {
        return getService().getGoodCategories(token, language)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Category[]> getArticleCategories() {
        return getService().getArticleCategories(token, language)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AddressBook[]> getAddressBooks() {
        return getService().getAddressBooks(token, language)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AddressBook[]> getDefaultAddressBook() {
        return getService().getDefaultAddressBook(token, language)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only the fields listed here are sent, with is_default as 1 or 0. The id is not in this body;
     * updateAddressBook passes it separately.
     */
    public Observable<JsonElement> addAddressBook(AddressBook addressBook) {
        JsonObject obj = new JsonObject();
        obj.addProperty("user_name", addressBook.getUserName());
        obj.addProperty("phone_num", addressBook.getPhoneNum());
        obj.addProperty("province", addressBook.getProvince());
        obj.addProperty("city", addressBook.getCity());
        obj.addProperty("district", addressBook.getDistrict());
        obj.addProperty("address", addressBook.getAddress());
        obj.addProperty("is_default", addressBook.isDefault() ? 1 : 0);
        return getService().addAddressBook(token, language, obj)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonElement> updateAddressBook(AddressBook addressBook) {
        JsonObject obj = new JsonObject();
        obj.addProperty("user_name", addressBook.getUserName());
        obj.addProperty("phone_num", addressBook.getPhoneNum());
        obj.addProperty("province", addressBook.getProvince());
        obj.addProperty("city", addressBook.getCity());
        obj.addProperty("district", addressBook.getDistrict());
        obj.addProperty("address", addressBook.getAddress());
        obj.addProperty("is_default", addressBook.isDefault() ? 1 : 0);
        return getService().updateAddressBook(token, language, addressBook.getId(), obj)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonElement> deleteAddressBooks(long id) {
        return getService().deleteAddressBook(token, language, id)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<User> getUser() {
        return getService().getUser(token, language, userId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UserUpgrade> getUserUpgrade() {
        return getService().getUserUpgrade(token, language, userId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * offset and limit are passed as given, unlike the list calls that fix the page size at 10.
     */
    public Observable<Points> getUserPoints(int offset, int limit) {
        return getService().getUserPoints(token, language, userId, offset, limit)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GiftCard[]> getUserGiftCards() {
        return getService().getUserGiftCards(token, language, userId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Good[]> getEditorPicks() {
        return getService().getEditorPicks(token, language)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Pagenize<Curation>> getCollections(int offset, int limit) {
        return getService().getCollections(token, language, offset, limit)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Curation> getCollection(long id) {
        return getService().getCollection(token, language, id)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Paginate<CategoryV2>> getParentCategories(int offset, int limit) {
        return getService().getParentCategories(token, language, offset, limit)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forces ordering by admin_weight ascending into the caller's map, replacing any order_by or
     * order_rule already there.
     */
    public Observable<Pagenize<Article>> getMagazines(Map<String, String> params) {
        params.put("order_by", "admin_weight");
        params.put("order_rule", "asc");
        return getService().getMagazines(token, language, params)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Pagenize<Video>> getVideos(Map<String, String> params) {
        return getService().getVideos(token, language, params)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Video> getVideo(long videoId) {
        return getService().getVideo(token, language, videoId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JLBanner> getArticlesBanner() {
        return getService().getArticlesBanner(token, language)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JLBanner> getVideosBanner() {
        return getService().getVideosBanner(token, language)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Category[]> getVideosCategory() {
        return getService().getVideosCategory(token, language)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Pagenize<Good>> getBrowseGoodLog() {
        return getService().getBrowseGoodLog(token, language)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonElement> createBrowseGoodLog(long goodId) {
        return getService().createBrowseGoodLog(token, language, goodId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Good[]> getBrandGoods(long brandId, long categoryId) {
        return getService().getBrandGoods(token, language, brandId, categoryId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Good[]> getCategoryGoods(long categoryId) {
        return getService().getCategoryGoods(token, language, categoryId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CategoryV2> getGoodCategorySons(long categoryId) {
        return getService().getGoodCategorySons(token, language, categoryId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonElement> setBirthday(String birthday) {
        return getService().setBirthday(token, language, userId, birthday)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches events in pages of 10 from offset, sent with the app name.
     */
    public Observable<Paginate<Event>> getEvents(int offset) {
        return getService().getEvents(token, language, 10, offset, appName)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Event> getEvent(long eventId) {
        return getService().getEvent(token, language, eventId, appName)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ShippingInfo> getOrderShippingInfo(long orderId) {
        return getService().getOrderShippingInfo(token, language, orderId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Pagenize<Good>> searchGoods(Map<String, String> params) {
        return getService().searchGoods(token, language, params)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Good[]> searchGoodsMore() {
        return getService().searchGoodsMore(token, language)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<JsonElement> setNotificationsRead(long brandId) {
        return null;
    }
}
