/*
 * Declares an HTTP API as a Retrofit interface. Each method maps one REST endpoint under api/v2 to
 * an RxJava Observable of a domain type, a Gson JsonElement or JsonObject, or an array. Callers
 * pass the Authorization value, and for most calls an Accept-Language value, on every call, so no
 * login or locale state lives here. Retrofit fills {placeholders} from @Path arguments and appends
 * @Query and @QueryMap entries after any query already written into the path string. Several
 * methods share one URL and differ only in verb, arguments or the type the response is parsed
 * into.
 */
package com.mivilia.e_tech.aftersales.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivilia.e_tech.aftersales.domain.AddressBook;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.domain.Banner;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.BrandCard;
import com.mivilia.e_tech.aftersales.domain.BrandService;
import com.mivilia.e_tech.aftersales.domain.Brands;
import com.mivilia.e_tech.aftersales.domain.CartItem;
import com.mivilia.e_tech.aftersales.domain.CartResult;
import com.mivilia.e_tech.aftersales.domain.Category;
import com.mivilia.e_tech.aftersales.domain.CategoryV2;
import com.mivilia.e_tech.aftersales.domain.Curation;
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
import com.mivilia.e_tech.aftersales.domain.Settings;
import com.mivilia.e_tech.aftersales.domain.ShippingInfo;
import com.mivilia.e_tech.aftersales.domain.Tag;
import com.mivilia.e_tech.aftersales.domain.User;
import com.mivilia.e_tech.aftersales.domain.UserUpgrade;
import com.mivilia.e_tech.aftersales.domain.Video;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ASService {

    /**
     * Parses the plain brand list as a bare array of briefs; getGroupBrands below reads the same
     * path as one grouped object.
     */
    @GET("api/v2/brands")
    Observable<Brands.BrandBrief[]> getBrands(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language
    );

    /**
     * The fixed groupBy=type comes first and user_id is appended, so userId 42 requests
     * api/v2/brands?groupBy=type&user_id=42.
     */
    @GET("api/v2/brands?groupBy=type")
    Observable<Brands> getGroupBrands(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Query("user_id") long userId
    );

    /**
     * The long id is written in decimal into the path, so brandId 7 becomes api/v2/brands/7.
     */
    @GET("api/v2/brands/{brand_id}")
    Observable<Brand> getBrand(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("brand_id") long brandId
    );

    @GET("api/v2/categories/brands")
    Observable<Category[]> getBrandCategories(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language
    );

    @GET("api/v2/brands/{brand_id}/cards")
    Observable<BrandCard[]> getBrandCards(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("brand_id") long brandId
    );

    @GET("api/v2/brands/{brand_id}/services")
    Observable<BrandService[]> getBrandServices(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("brand_id") long brandId,
            @Query("user_id") long userId
    );

    /**
     * The JsonObject params become the request body through the registered converter, and the
     * reply stays an untyped JsonElement for the caller to read.
     */
    @POST("api/v2/brands/{brand_id}/bind/verify")
    Observable<JsonElement> bindBrandVerify(
            @Header("Authorization") String authorization,
            @Path("brand_id") long brandId,
            @Body JsonObject params
    );

    /**
     * Posts to bind/request with the same argument shape as bindBrandVerify, differing only in the
     * final path segment.
     */
    @POST("api/v2/brands/{brand_id}/bind/request")
    Observable<JsonElement> bindBrandVip(
            @Header("Authorization") String authorization,
            @Path("brand_id") long brandId,
            @Body JsonObject params
    );

    @POST("api/v2/brands/{brand_id}/about/volume")
    Observable<JsonElement> brandAboutViewed(
            @Header("Authorization") String authorization,
            @Path("brand_id") long brandId
    );

    /**
     * Counts one view of a good, as brandAboutViewed does for a brand's about page: no body and no
     * Accept-Language.
     */
    @POST("api/v2/goods/{good_id}/volume")
    Observable<JsonElement> goodViewed(
            @Header("Authorization") String authorization,
            @Path("good_id") long goodId
    );

    /**
     * Each map entry becomes one name=value query pair, and Retrofit rejects a null key or value
     * with IllegalArgumentException.
     */
    @GET("api/v2/home-page/articles")
    Observable<Pagenize<Article>> getMagazines(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @QueryMap Map<String, String> params
    );

    /**
     * Same path as getArticles, but with brand and paging as typed arguments instead of a
     * free-form map.
     */
    @GET("api/v2/articles")
    Observable<Pagenize<Article>> getBrandArticles(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Query("brand_id") long brandId,
            @Query("page_size") int pageSize,
            @Query("page") int page
    );

    @GET("api/v2/articles")
    Observable<Pagenize<Article>> getArticles(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @QueryMap Map<String, String> params
    );

    /**
     * A null appName leaves app_name out of the query, while userId, a primitive, is always sent.
     */
    @GET("api/v2/articles/{article_id}")
    Observable<Article> getArticle(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("article_id") long articleId,
            @Query("user_id") long userId,
            @Query("app_name") String appName
    );

    /**
     * Shares api/v2/tags with getTags, so the same response JSON must map onto both Category and
     * Tag.
     */
    @GET("api/v2/tags")
    Observable<Category[]> getArticleCategories(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language
    );

    @GET("api/v2/tags")
    Observable<Tag[]> getTags(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language
    );

    /**
     * Uses PUT on the same URL that getArticle reads with GET, again with no body.
     */
    @PUT("api/v2/articles/{article_id}")
    Observable<JsonElement> viewArticle(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("article_id") long articleId
    );

    @GET("api/v2/articles/tags/{tag}")
    Observable<Pagenize> getArticlesByTag(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("tag") long tag,
            @Query("page_size") int pageSize,
            @Query("page") int page
    );

    /**
     * The ids go as one string in a single article_ids value, so the caller formats the list
     * before calling.
     */
    @GET("api/v2/articles")
    Observable<Pagenize<Article>> getBrandArticlesByIds(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Query("user_id") long userId,
            @Query("brand_id") long brandId,
            @Query("article_ids") String articleIds,
            @Query("app_name") String appName
    );

    /**
     * The boolean is sent as the text true or false in has_followed.
     */
    @GET("api/v2/articles")
    Observable<Pagenize> getFollowingArticles(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Query("user_id") long userId,
            @Query("page_size") int pageSize,
            @Query("page") int page,
            @Query("has_followed") boolean hasFollowed
    );

    @GET("api/v2/home-page/articles-banner")
    Observable<JLBanner> getArticlesBanner(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language
    );

    /**
     * Bookmarks share the users/{user_id}/articles path: POST here adds one, DELETE in
     * unBookmarkArticle removes it, and getUserBookmarkedArticles lists them.
     */
    @POST("api/v2/users/{user_id}/articles/{article_id}")
    Observable<JsonElement> bookmarkArticle(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("user_id") long userId,
            @Path("article_id") long articleId
    );

    /**
     * Lists all bookmarks for the user, narrowed by category_id.
     */
    @GET("api/v2/users/{user_id}/articles")
    Observable<Article[]> getUserBookmarkedArticles(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("user_id") long userId,
            @Query("category_id") long categoryId
    );

    @DELETE("api/v2/users/{user_id}/articles/{article_id}")
    Observable<JsonElement> unBookmarkArticle(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("user_id") long userId,
            @Path("article_id") long articleId
    );

    /**
     * Unlike most calls, the banner, advertisement and broadcast endpoints send no Accept-Language
     * header.
     */
    @GET("api/v2/banners")
    Observable<Banner> getBanners(
            @Header("Authorization") String authorization
    );

    @GET("api/v2/home-page/advertisements")
    Observable<JLBanner> getAdvertisements(
            @Header("Authorization") String authorization
    );

    @GET("api/v2/home-page/video-banner")
    Observable<JLBanner> getVideosBanner(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language
    );

    @GET("api/v2/broadcasts")
    Observable<ETBroadcast[]> getBroadcasts(
            @Header("Authorization") String authorization
    );

    @GET("api/v2/houses/{house_id}/customized")
    Observable<HouseBrand[]> getHouseBrands(
            @Header("Authorization") String authorization,
            @Path("house_id") long houseId
    );

    /**
     * Overloaded: this form reads a good by id alone with user_id as a query. The form below nests
     * it under a brand and takes a free-form query map.
     */
    @GET("api/v2/goods/{good_id}")
    Observable<Good> getGood(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("good_id") long goodId,
            @Query("user_id") long userId
    );

    @GET("api/v2/brands/{brand_id}/goods/{good_id}")
    Observable<Good> getGood(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("brand_id") long brandId,
            @Path("good_id") long goodId,
            @QueryMap Map<String, String> params
    );

    /**
     * The literal bypass=true is kept and brand_id and good_id follow it, so brand 3 and good 9
     * give ?bypass=true&brand_id=3&good_id=9.
     */
    @GET("api/v2/home-page/same-brand-good?bypass=true")
    Observable<Good[]> getBrandGoods(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Query("brand_id") long brandId,
            @Query("good_id") long goodId
    );

    /**
     * Here the good id is a path segment, whereas getBrandGoods sends it as a query value.
     */
    @GET("api/v2/home-page/{good_id}/same-category-good?bypass=true")
    Observable<Good[]> getCategoryGoods(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("good_id") long goodId
    );

    @GET("api/v2/goods")
    Observable<Pagenize<Good>> getGoods(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @QueryMap Map<String, String> params
    );

    /**
     * Overload of getGoods that scopes the listing to one brand through the path; filters still go
     * in the map.
     */
    @GET("api/v2/brands/{brand_id}/goods")
    Observable<Pagenize<Good>> getGoods(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("brand_id") long brandId,
            @QueryMap Map<String, String> params
    );

    @GET("api/v2/categories/goods")
    Observable<Category[]> getGoodCategories(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language
    );

    @GET("api/v2/goods/search")
    Observable<Pagenize<Good>> searchGoods(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @QueryMap Map<String, String> params
    );

    /**
     * Suggestions stay an untyped JsonElement, so the caller decides how to read them.
     */
    @GET("api/v2/goods/suggestions")
    Observable<JsonElement> searchSuggestions(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @QueryMap Map<String, String> params
    );

    @GET("api/v2/goods/more")
    Observable<Good[]> searchGoodsMore(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language
    );

    /**
     * Paged with page_size and page; orders are read from the sub-orders collection.
     */
    @GET("api/v2/sub-orders")
    Observable<Pagenize<Order>> getOrders(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Query("page_size") int pageSize,
            @Query("page") int page
    );

    /**
     * The trade number is a long here, while cancelOrder takes it as a String and targets orders
     * rather than sub-orders.
     */
    @GET("api/v2/sub-orders/{trade_no}")
    Observable<Order> getOrder(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("trade_no") long tradeNo
    );

    /**
     * Same logistics URL as getOrderShippingInfo; this one parses the reply as an Order, the next
     * one as ShippingInfo.
     */
    @GET("api/v2/sub-orders/{trade_no}/logistics?bypass=true")
    Observable<Order> getOrderShippingDetail(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("trade_no") long tradeNo
    );

    @GET("api/v2/sub-orders/{order_id}/logistics?bypass=true")
    Observable<ShippingInfo> getOrderShippingInfo(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("order_id") long orderId
    );

    @PUT("api/v2/orders/{trade_no}/cancellation")
    Observable<JsonObject> cancelOrder(
            @Header("Authorization") String authorization,
            @Path("trade_no") String tradeNo
    );

    /**
     * Takes the trade and refund details only in the JSON body, so no path or query identifies the
     * order.
     */
    @POST("api/v2/payment/refund")
    Observable<JsonObject> refundOrder(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Body JsonObject refundParams
    );

    @GET("api/v2/users/{user_id}")
    Observable<User> getUser(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("user_id") long userId
    );

    /**
     * The date filter is sent as an integer query value next to the page number.
     */
    @GET("api/v2/users/{user_id}/points")
    Observable<Points> getUserPoints(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("user_id") long userId,
            @Query("date") int date,
            @Query("page") int page
    );

    @GET("api/v2/users/{user_id}/upgrade")
    Observable<UserUpgrade> getUserUpgrade(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("user_id") long userId
    );

    /**
     * Follow and unfollow hit the same URL and differ only in POST versus DELETE.
     */
    @POST("api/v2/users/{user_id}/brands/{brand_id}")
    Observable<JsonObject> followBrand(
            @Header("Authorization") String authorization,
            @Path("user_id") long userId,
            @Path("brand_id") long brandId
    );

    @DELETE("api/v2/users/{user_id}/brands/{brand_id}")
    Observable<JsonObject> unfollowBrand(
            @Header("Authorization") String authorization,
            @Path("user_id") long userId,
            @Path("brand_id") long brandId
    );

    @GET("api/v2/faq2/{faq2_id}/solutions")
    Observable<FaqSolution[]> getSolutions(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("faq2_id") long faq2Id
    );

    @GET("api/v2/home-page/editor-picks")
    Observable<Good[]> getEditorPicks(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language
    );

    @GET("api/v2/home-page/video-category")
    Observable<Category[]> getVideosCategory(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language
    );

    @GET("api/v2/home-page/videos")
    Observable<Pagenize<Video>> getVideos(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @QueryMap Map<String, String> params
    );

    @GET("api/v2/home-page/{id}/video")
    Observable<Video> getVideo(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("id") long videoId
    );

    /**
     * Page size 10 is fixed in the path and no page argument exists, so every call asks for the
     * same page.
     */
    @GET("api/v2/home-page/browse-good-log?page_size=10")
    Observable<Pagenize<Good>> getBrowseGoodLog(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language
    );

    /**
     * good_id travels as a query on a POST with no body, so Retrofit sends an empty body.
     */
    @POST("api/v2/home-page/create-browse-good-log")
    Observable<JsonElement> createBrowseGoodLog(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Query("good_id") long goodId
    );

    /**
     * The terms URL is read with GET here to check them, and acceptTerms posts to the same URL to
     * accept.
     */
    @GET("api/v2/houses/{house_id}/users/{user_id}/brands/{brand_id}/terms")
    Observable<JsonElement> checkTerms(
            @Header("Authorization") String authorization,
            @Path("house_id") long houseId,
            @Path("user_id") long userId,
            @Path("brand_id") long brandId
    );

    @POST("api/v2/houses/{house_id}/users/{user_id}/brands/{brand_id}/terms")
    Observable<JsonElement> acceptTerms(
            @Header("Authorization") String authorization,
            @Path("house_id") long houseId,
            @Path("user_id") long userId,
            @Path("brand_id") long brandId
    );

    @GET("api/v2/notifications/{notification_id}")
    Observable<Notification> getNotification(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("notification_id") long notificationId
    );

    @GET("api/v2/users/{user_id}/notifications")
    Observable<Notification[]> getNotifications(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("user_id") long userId
    );

    /**
     * Uses PUT with no body on the notification URL that getNotification reads.
     */
    @PUT("api/v2/notifications/{notification_id}")
    Observable<JsonElement> readNotification(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("notification_id") long notificationId
    );

    /**
     * Alone in taking an Accept header from the caller, so the response format is chosen per call.
     */
    @POST("api/v2/payment")
    Observable<JsonObject> generateOrder(
            @Header("Authorization") String authorization,
            @Header("Accept") String accept,
            @Header("Accept-Language") String language,
            @Body JsonObject params
    );

    @GET("api/v2/carts")
    Observable<CartItem[]> getCartItems(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Query("user_id") long userId
    );

    /**
     * Overload of getCartItems that scopes the cart to one brand through the path instead of a
     * user_id query.
     */
    @GET("api/v2/carts/users/{user_id}/brands/{brand_id}")
    Observable<CartItem[]> getCartItems(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("user_id") long userId,
            @Path("brand_id") long brandId
    );

    /**
     * Adds to the cart with PUT, the item details going in the JSON body.
     */
    @PUT("api/v2/carts/brands/{brand_id}/goods/{good_id}")
    Observable<CartResult> addCartItem(
            @Header("Authorization") String authorization,
            @Path("brand_id") long brandId,
            @Path("good_id") long goodId,
            @Body JsonObject params
    );

    @HTTP(method = "DELETE", path = "api/v2/carts/brands/{brand_id}/goods/{good_id}", hasBody = true)
    Observable<CartResult> deleteCartItems(
            @Header("Authorization") String authorization,
            @Path("brand_id") long brandId,
            @Path("good_id") long goodId,
            @Body JsonObject params
    );

    @GET("api/v2/address-books")
    Observable<AddressBook[]> getAddressBooks(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language
    );

    /**
     * The fixed is_default=1 filter still yields an array, which may hold zero or more entries.
     */
    @GET("api/v2/address-books?is_default=1")
    Observable<AddressBook[]> getDefaultAddressBook(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language
    );

    /**
     * New entries are POSTed to the collection; updates are also POSTed, but to the entry's own
     * id.
     */
    @POST("api/v2/address-books")
    Observable<JsonElement> addAddressBook(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Body JsonObject params
    );

    @POST("api/v2/address-books/{address_book_id}")
    Observable<JsonElement> updateAddressBook(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("address_book_id") long addressBookId,
            @Body JsonObject params
    );

    @DELETE("api/v2/address-books/{address_book_id}")
    Observable<JsonElement> deleteAddressBook(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("address_book_id") long addressBookId
    );

    /**
     * Sends only Authorization and returns the count as untyped JSON.
     */
    @GET("api/v2/new-updates/count")
    Observable<JsonElement> getNewUpdatesCount(
            @Header("Authorization") String authorization
    );

    /**
     * The vote is passed as the text in the action query, with no body.
     */
    @PUT("api/v2/faq2s/{faq2_id}/statistics")
    Observable<JsonObject> isHelpful(
            @Header("Authorization") String authorization,
            @Path("faq2_id") long faq2Id,
            @Query("action") String action
    );

    /**
     * Takes an OkHttp RequestBody, which Retrofit sends as is, so the caller builds the body and
     * sets its content type, for example as multipart.
     */
    @POST("api/v2/aftersales/services")
    Observable<MessageResult> sendMessage(
            @Header("Authorization") String authorization,
            @Body RequestBody params
    );

    @GET("api/v2/houses/{house_id}/categories/{category_id}/faqs")
    Observable<FAQ[]> getFAQs(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("house_id") long houseId,
            @Path("category_id") long categoryId
    );

    @GET("api/v2/services/{service_id}")
    Observable<MessageDetail> getMessageDetail(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("service_id") long serviceId
    );

    @GET("api/v2/houses/{house_id}/brands/{brand_id}/categories")
    Observable<Category[]> getCategories(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("house_id") long houseId,
            @Path("brand_id") long brandId
    );

    /**
     * The birthday string goes as a query on a POST, so its format is the caller's choice.
     */
    @POST("api/v2/users/{user_id}/create-user-birthday")
    Observable<JsonElement> setBirthday(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("user_id") long userId,
            @Query("birthday") String birthday
    );

    /**
     * Returns the Paginate wrapper, not Pagenize, so paging fields are read from that class.
     */
    @GET("api/v2/activities")
    Observable<Paginate<Event>> getEvents(
              @Header("Authorization") String authorization,
              @Header("Accept-Language") String language,
              @Query("page_size") int page_size,
              @Query("page") int page,
              @Query("app_name") String appName);

    @GET("api/v2/activities/{event_id}")
    Observable<Event> getEvent(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("event_id") long eventId,
            @Query("app_name") String appName);

    @GET("api/v2/users/{user_id}/gift-cards")
    Observable<GiftCard[]> getUserGiftCards(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("user_id") long userId
    );

    @GET("api/v2/homepage/entities")
    Observable<Pagenize<Entity>> getEntities(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Query("page_size") int page_size,
            @Query("page") int page
    );

    @GET("api/v2/home-page/search-good-count")
    Observable<JsonElement> getGoodsCount(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @QueryMap Map<String, String> params
    );

    /**
     * Returns one CategoryV2 for the given parent id rather than an array.
     */
    @GET("api/v2/home-page/good-category-son")
    Observable<CategoryV2> getGoodCategorySons(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Query("good_category_id") long good_category_id
    );

    /**
     * Parent categories come back in a Paginate, while getCollections below uses Pagenize.
     */
    @GET("api/v2/home-page/parent-category")
    Observable<Paginate<CategoryV2>> getParentCategories(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Query("page_size") int page_size,
            @Query("page") int page
    );

    @GET("api/v2/home-page/curations")
    Observable<Pagenize<Curation>> getCollections(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Query("page_size") int page_size,
            @Query("page") int page
    );

    /**
     * Reads one curation by id from the same path family that getCollections pages through.
     */
    @GET("api/v2/home-page/curations/{id}")
    Observable<Curation> getCollection(
            @Header("Authorization") String authorization,
            @Header("Accept-Language") String language,
            @Path("id") long id
    );

    /**
     * Sends only Authorization, with no language or query.
     */
    @GET("api/v2/settings")
    Observable<Settings> getSettings(@Header("Authorization") String authorization);
}
