package com.mivilia.e_tech.core.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivilia.e_tech.core.domain.AppRelease;
import com.mivilia.e_tech.core.domain.ConfigFile;
import com.mivilia.e_tech.core.domain.GAddrNotification;
import com.mivilia.e_tech.core.domain.GWAccount;
import com.mivilia.e_tech.core.domain.GroupAddress;
import com.mivilia.e_tech.core.domain.House;
import com.mivilia.e_tech.core.domain.LoginResult;
import com.mivilia.e_tech.core.domain.OnsiteServiceType;
import com.mivilia.e_tech.core.domain.Order;
import com.mivilia.e_tech.core.domain.OssToken;
import com.mivilia.e_tech.core.domain.SceneAutomationConflict;
import com.mivilia.e_tech.core.domain.User;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.io.File;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit endpoints relative to the client's base URL. The access token is sent verbatim as the
 * Authorization header, so the caller supplies any scheme prefix. With the RxJava adapter a
 * request runs on subscription, and a non-2xx reply arrives as an HttpException through onError.
 * runCmd and runBatchCmd post to the same path and differ only in the response type they expect.
 */
public interface ETService {

    // Get all the releases for our app.
    @GET("app-releases")
    Flowable<AppRelease[]> getReleases(@Header("Authorization") String accessToken,
                                       @Query("filter") String filter);

    // Return all the user's houses
    @GET("user-houses/mine")
    Observable<House[]> getUserHouses(@Header("Authorization") String accessToken);

    // Return a single house
    @GET("houses/{id}")
    Observable<House> getHouse(@Header("Authorization") String accessToken,
                               @Path("id") long houseId);

    // Return all the accounts who can gain access to the given house.
    @GET("houses/{id}/users-all")
    Observable<User[]> getUserAssess(@Header("Authorization") String accessToken,
                                     @Path("id") long houseId);

    // Adjust other users' access to the house
    @POST("houses/{id}/adjust-auth")
    Observable<JsonObject> adjustAuth(@Header("Authorization") String accessToken,
                                      @Path("id") long houseId,
                                      @Body JsonObject json);


    // Stop other users' access to the house
    @POST("houses/{id}/stop-auth")
    Observable<JsonObject> stopAuth(@Header("Authorization") String accessToken,
                                    @Path("id") long houseId,
                                    @Body JsonObject json);

    // Return the ip camera credential
    @GET("houses/{id}/ip-camera-access-token")
    Observable<JsonObject> getEZCameraToken(@Header("Authorization") String accessToken,
                                            @Path("id") long houseId);


    // List all the orders in the house
    @GET("houses/{id}/orders")
    Observable<Order[]> getOrders(@Header("Authorization") String accessToken,
                                  @Path("id") long houseId,
                                  @Query("filter") String filter);


    // confirm alipay order
    @POST("orders/confirm-alipay-order")
    Observable<JsonElement> confirmAliPayOrder(@Header("Authorization") String accessToken,
                                               @Body JsonObject json);

    // generate alipay order
    @POST("orders/gen-alipay-order")
    Observable<JsonObject> generateAliPayOrder(@Header("Authorization") String accessToken,
                                               @Body JsonObject json);

    // generate wepay order
    @POST("orders/gen-wepay-order")
    Observable<JsonObject> generateWePayOrder(@Header("Authorization") String accessToken,
                                              @Body JsonObject json);


    // Download the apk from the given url
    @GET
    Observable<File> downloadAPK(@Url String url);

    //log in
    @POST("accounts/just-login")
    Observable<LoginResult> justLogin(@Body JsonObject json);

    //log in as guest
    @POST("accounts/login-as-guest")
    Observable<LoginResult> guestLogin(@Body JsonObject json);

    //switch the user type from guest to member
    @POST("accounts/make-guest-to-member")
    Observable<LoginResult> makeGuestMember(@Header("Authorization") String token, @Body JsonObject userTypeInfo);

    //register
    @POST("accounts/register")
    Observable<LoginResult> register(@Body JsonObject json);

    // obtain verification code
    @POST("accounts/verify-code")
    Observable<JsonObject> getVerifyCode(@Body JsonObject json);

    // verify the current phone
    @POST("accounts/verify-current-phone")
    Observable<JsonObject> verifyCurrentPhone(@Header("Authorization") String accessToken,
                                              @Body JsonObject json);

    /**
     * Changes the account's phone number; the body is sent exactly as the caller builds it.
     */
    @POST("accounts/update-phone")
    Observable<JsonObject> updatePhone(@Header("Authorization") String accessToken,
                                       @Body JsonObject json);

    /**
     * Takes no body, so the token alone identifies the account to delete.
     */
    @POST("accounts/apply-account-deletion")
    Observable<JsonObject> applyAccountDeletion(@Header("Authorization") String accessToken);

    // scan Gateway qrcode
    @POST("houses/scan-gateway-qrcode")
    Observable<JsonObject> linkHomeViaGateway(@Header("Authorization") String accessToken,
                                              @Body JsonObject json);

    // verify the house qrcode
    @POST("houses/{id}/verify-qrcode")
    Observable<JsonObject> linkHome(@Header("Authorization") String accessToken,
                                    @Path("id") long houseId,
                                    @Body JsonObject json);

    // check all the available onsite service types on server
    @GET("onsite-service-types")
    Observable<OnsiteServiceType[]> getOnsiteServiceTypes(@Header("Authorization") String accessToken);

    // Gets the account object for the logged in user
    @GET("accounts/me")
    Observable<JsonObject> getMyAccount(@Header("Authorization") String accessToken);

    // Change user's birthday
    @POST("accounts/set-birthday")
    Observable<JsonObject> setBirthday(@Header("Authorization") String accessToken,
                                       @Body JsonObject json);

    // Change user's display Name
    @POST("accounts/set-display-name")
    Observable<JsonObject> setDisplayName(@Header("Authorization") String accessToken,
                                          @Body JsonObject json);

    // Asks the server to run a command
    @POST("houses/{id}/run-cmd")
    Observable<JsonElement> runCmd(@Header("Authorization") String accessToken,
                                   @Path("id") long houseId,
                                   @Body JsonObject json);

    ///Asks the server to run batch commands
    @POST("houses/{id}/run-cmd")
    Observable<JsonArray> runBatchCmd(@Header("Authorization") String accessToken,
                                      @Path("id") long houseId,
                                      @Body JsonObject json);

    //Asks the server to send a message to "Contact us"
    @POST("houses/{id}/messages")
    Observable<JsonElement> sendMessageUsRequest(@Header("Authorization") String accessToken,
                                                 @Path("id") long houseId,
                                                 @Body JsonObject json);

    // Get the gaddr notifications under the house
    @GET("houses/{id}/notifications")
    Observable<GAddrNotification[]> getGAddrNotifications(@Header("Authorization") String accessToken,
                                                           @Path("id") long houseId);

    // Get the oss token so that the app can download file from the house
    @GET("houses/{id}/oss-token/download")
    Observable<OssToken> getOssToken(@Header("Authorization") String accessToken,
                                     @Path("id") long houseId);

    // Get the oss token so that the app upload config
    @GET("houses/{id}/oss-token/admin-upload")
    Observable<OssToken> getOssConfig(@Header("Authorization") String accessToken,
                                      @Path("id") long houseId);

    // Get the latest config file available for the house to download
    @GET("houses/{id}/config-file")
    Observable<ConfigFile> getLatestConfigFile(@Header("Authorization") String accessToken,
                                               @Path("id") long houseId);

    // Send an onsite service request for a house
    @POST("houses/{id}/onsiteServices")
    Observable<JsonElement> sendOnsiteServiceRequest(@Header("Authorization") String accessToken,
                                                     @Path("id") long houseId,
                                                     @Body JsonObject json);

    // Get the gateway credential of a house
    @GET("houses/{id}/gw-credential")
    Observable<GWAccount> getGateWayAccount(@Header("Authorization") String accessToken,
                                            @Path("id") long houseId);

    /**
     * Lists the house's config files waiting to be accepted, returned as an array.
     */
    @GET("houses/{id}/config-file-to-be-accepted")
    Observable<ConfigFile[]> getConfigFileToBeAccepted(@Header("Authorization") String accessToken,
                                                       @Path("id") long houseId);

    /**
     * Asks the server to generate a QR code for the house; the body is sent as built by the
     * caller.
     */
    @POST("houses/{id}/gen-qrcode")
    Observable<JsonObject> genQRCode(@Header("Authorization") String accessToken,
                                     @Path("id") long houseId,
                                     @Body JsonObject body);

    // Asks the server to accept a config file
    @POST("houses/{id}/accept-config-file")
    Observable<JsonObject> acceptConfigFile(@Header("Authorization") String accessToken,
                                            @Path("id") long houseID,
                                            @Body JsonObject body);

    // Asks the server to refuse a config file
    @POST("houses/{id}/refuse-config-file")
    Observable<JsonObject> rejectConfigFile(@Header("Authorization") String accessToken,
                                            @Path("id") long houseID,
                                            @Body JsonObject body);

    // Restore the server version config
    @POST("houses/{id}/reset-config-file")
    Observable<JsonObject> restoreConfigFile(@Header("Authorization") String accessToken,
                                             @Path("id") long houseId);

    /**
     * Same path as getGroupAddressById, but queried by the address string and returned as raw
     * JSON. Retrofit drops a null query value, so a null gaddr sends no filter at all.
     */
    @GET("houses/{id}/gaddr")
    Observable<JsonElement> getGroupAddress(@Header("Authorization") String accessToken,
                                            @Path("id") long houseId,
                                            @Query("gaddr") String gaddr);

    /**
     * Same path as getGroupAddress, but queried by the numeric id and mapped to a GroupAddress.
     * The primitive long is always sent, so there is no way to omit it.
     */
    @GET("houses/{id}/gaddr")
    Observable<GroupAddress> getGroupAddressById(@Header("Authorization") String accessToken,
                                                 @Path("id") long houseId,
                                                 @Query("gaddrId") long gaddrId);

    /**
     * Group addresses belonging to one device of the house.
     */
    @GET("houses/{id}/device-gaddrs")
    Observable<GroupAddress[]> getGroupAddressByDevice(@Header("Authorization") String accessToken,
                                                       @Path("id") long houseId,
                                                       @Query("deviceId") long deviceId);

    /**
     * addrIds goes out as a single query value; the caller must join the ids into whatever list
     * format the server expects.
     */
    @GET("houses/{id}/gaddrs")
    Observable<GroupAddress[]> getGroupAddressByIds(@Header("Authorization") String accessToken,
                                                    @Path("id") long houseId,
                                                    @Query("addrIds") String addrIds);

    /**
     * Group addresses belonging to one room of the house.
     */
    @GET("houses/{id}/room-gaddrs")
    Observable<GroupAddress[]> getGroupAddressByRoom(@Header("Authorization") String accessToken,
                                                     @Path("id") long houseId,
                                                     @Query("roomId") long roomId);

    // Asks the server to edit a room
    @POST("rooms/{id}/edit")
    Observable<JsonObject> editRoom(@Header("Authorization") String accessToken,
                                    @Path("id") long roomID,
                                    @Body JsonObject body);

    /**
     * Posts a scene description and gets back a SceneAutomationConflict describing any clash with
     * automations.
     */
    @POST("houses/{id}/check-scene-in-auto-conflict")
    Observable<SceneAutomationConflict> checkConflict(@Header("Authorization") String accessToken,
                                                      @Path("id") long houseID,
                                                      @Body JsonObject body);

    /**
     * No body; the house id in the path is the only input.
     */
    @POST("houses/{id}/enter-privacy-mode")
    Observable<JsonObject> enterPrivacyMode(@Header("Authorization") String accessToken,
                                            @Path("id") long houseID);

    /**
     * No body; the house id in the path is the only input, mirroring enterPrivacyMode.
     */
    @POST("houses/{id}/quit-privacy-mode")
    Observable<JsonObject> quitPrivacyMode(@Header("Authorization") String accessToken,
                                           @Path("id") long houseID);

    /**
     * Takes no house id; it applies to the account the token belongs to.
     */
    @GET("user-houses/actions/join-all-demos")
    Observable<JsonElement> joinDemoHouse(@Header("Authorization") String accessToken);
}
