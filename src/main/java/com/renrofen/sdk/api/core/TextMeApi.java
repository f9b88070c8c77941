/*
 * Declares the asynchronous Retrofit endpoints of the TextMe server; RestClientFactory turns them
 * into a proxy whose base URL ends in "/api". Each method returns void, and its result or failure
 * arrives later through the Callback passed as its last argument, typed with the class the
 * response is converted into. Every call except getAppSettings and logNewInstall sends the token
 * in the Authorization header. Path segments come from @Path arguments, form bodies from @Field
 * with @FormUrlEncoded, and files from @Part in @Multipart requests. sendReportingData's body is a
 * ParamRequest.Param, the object ParamRequest.toParam builds.
 */
package com.renrofen.sdk.api.core;

import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.sdk.api.core.response.UIConfigResponse;
import com.renrofen.sdk.api.core.response.models.UserProfileResponse;
import com.renrofen.sdk.api.core.response.SettingsDeeplink;
import com.renrofen.sdk.api.core.response.GenericApiResponse;
import com.renrofen.sdk.api.core.response.AdApiResponse;
import com.renrofen.sdk.api.core.response.InboxAdResponse;
import com.renrofen.sdk.api.core.response.BannerAdResponse;
import com.renrofen.sdk.api.core.response.PromoApiResponse;
import com.renrofen.sdk.api.core.response.DiscussionAdResponse;
import com.renrofen.sdk.api.core.response.TopDiscussionAdResponse;
import com.renrofen.sdk.api.core.response.ProfilePictureResponse;
import com.renrofen.sdk.api.core.response.DialerAdResponse;
import com.renrofen.sdk.api.core.response.ConfigApiResponse;
import com.renrofen.sdk.api.core.response.ReportingResponse;
import com.renrofen.sdk.api.core.task.ParamRequest;
import com.renrofen.sdk.api.network.ApiResponse;
import com.renrofen.textme3.fragment.reversesignup.AppSettingsResponse;
import com.renrofen.textme3.overlay.OverlayData;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * TextMe API Retrofit service interface.
 */
public interface TextMeApi {
    /**
     * Retrieves the settings of the user account
     */
    @GET("/settings/")
    void getSettings(@Header("Authorization") String token, @Query("bundle_id") String bundleId, Callback<SettingsResponse> callback);

    /**
     * Update a setting of the user account
     */
    @FormUrlEncoded
    @PATCH("/settings/")
    void updateSettings(@Header("Authorization") String token, @Field("key") String key, @Field("value") String value, Callback<Map<String, String>> callback);

    /**
     * Register the device to TextMe server
     */
    @FormUrlEncoded
    @POST("/register-device/")
    void registerDevice(@Header("Authorization") String authorization,
                        @Field("device_uid") String deviceUid,
                        @Field("device_token") String deviceToken,
                        @Field("bundle_id") String bundleId,
                        @Field("android_id") String androidId,
                        @Field("google_ad_id") String googleAdId,
                        @Field("device_model") String model,
                        @Field("carrier") String carrier,
                        @Field("textme_version") String version,
                        @Field("os_version") String osVersion,
                        Callback<ConfigApiResponse> callback);

    /**
     * Unregister the device on TextMe server
     */
    @DELETE("/unregister-device/{device_uid}/")
    void unregisterDevice(@Header("Authorization") String authorization, @Path("device_uid") String deviceUid,
                          Callback<GenericApiResponse> callback);

    /**
     * Retrieve a user profile
     */
    @GET("/users/{user_id}/")
    void getUserProfile(@Header("Authorization") String authorization, @Path("user_id") String userId,
                        Callback<UserProfileResponse> callback);

    /**
     * Update user info
     */
    @FormUrlEncoded
    @PUT("/users/{user_id}/")
    void updateUser(@Header("Authorization") String authorization, @Path("user_id") String userId, @Field("username") String username, @Field("email") String email, @Field("first_name") String firstName, @Field("last_name") String lastName, @Field("phone") String phone, Callback<AdApiResponse> callback);

    // Misc methods

    /**
     * Unlock a promotion using its ID
     */
    @FormUrlEncoded
    @POST("/unlock/")
    void unlockPromotion(@Header("Authorization") String authorization, @Field("promo_id") String promoId, @Field("h") String hash
            , Callback<SettingsDeeplink> callback);

    /**
     * Send reporting data to server
     */
    @POST("/reporting/")
    void sendReportingData(@Header("Authorization") String authorization, @Body ParamRequest.Param body,
                           Callback<ReportingResponse> callback);

    /**
     * Retrieves voicemail ressource for the user
     */
    @GET("/voicemail/greeting/")
    void getMainVoiceMail(@Header("Authorization") String token, Callback<DialerAdResponse> callback);

    /**
     * Retrieves voicemail ressource for a given number
     */
    @GET("/voicemail/greeting/{phone}/")
    void getPhoneVoiceMail(@Header("Authorization") String token, @Path("phone") String phoneNumber, Callback<DialerAdResponse> callback);

    /**
     * Set default voicemail for user
     */
    @Multipart
    @POST("/voicemail/greeting/")
    void changeMainVoiceMail(@Header("Authorization") String token, @Part("file") TypedFile file, Callback<BannerAdResponse> callback);

    /**
     * Set voicemail for a given number
     */
    @Multipart
    @POST("/voicemail/greeting/{phone}/")
    void changePhoneVoiceMail(@Header("Authorization") String token, @Path(value = "phone") String phoneNumber, @Part("file") TypedFile file, Callback<BannerAdResponse> callback);

    /**
     * Delete default voicemail for user
     */
    @DELETE("/voicemail/greeting/")
    void deleteMainVoiceMail(@Header("Authorization") String token, Callback<TopDiscussionAdResponse> callback);

    /**
     * Delete voicemail for a given number
     */
    @DELETE("/voicemail/greeting/{phone}/")
    void deletePhoneVoiceMail(@Header("Authorization") String token, @Path("phone") String phoneNumber, Callback<TopDiscussionAdResponse> callback);

    /**
     * Set profile pic for user
     */
    @Multipart
    @POST("/profile-picture/")
    void changeProfilePicture(@Header("Authorization") String token, @Part("file") TypedFile file, Callback<InboxAdResponse> callback);

    /**
     * Delete profile pic for user
     */
    @DELETE("/profile-picture/")
    void deleteProfilePicture(@Header("Authorization") String token, Callback<DiscussionAdResponse> callback);

    /**
     * Takes a user id in the path, unlike changeProfilePicture and deleteProfilePicture, which use
     * the same base path with no id.
     */
    @GET("/profile-picture/{user_id}/")
    void getProfilePicture(@Header("Authorization") String token, @Path("user_id") String userId, Callback<ProfilePictureResponse> callback);

    /**
     * Retrieve the collection of ui-configuration preferences
     */
    @GET("/ui-config/")
    void getUiConfig(@Header("Authorization") String token, Callback<UIConfigResponse> callback);

    /**
     * GET with no body and bundle_id as a query parameter. The callback receives
     * com.renrofen.sdk.api.network.ApiResponse, not the handlers ApiResponse used by the task
     * classes.
     */
    @GET("/resend-email/")
    void resendEmailValidationLink(@Header("Authorization") String authorization, @Query("bundle_id") String bundleId, Callback<ApiResponse> callback);

    /**
     * Sends no Authorization header. Device uid, bundle id, app version and appsflyer_id all
     * travel as query parameters, so the request names an install rather than a user token.
     */
    @GET("/app-settings/")
    void getAppSettings(
            @Query("device_uid") String deviceUid,
            @Query("bundle_id") String bundleId,
            @Query("app_version") String appVersion,
            @Query("appsflyer_id") String appsflyerId,
            Callback<AppSettingsResponse> callback);

    /**
     * Loads the overlay named by overlay_id; getDeleteAccountOverlay returns the same OverlayData
     * type.
     */
    @GET("/overlay/")
    void getOverlay(
            @Header("Authorization") String token,
            @Query("overlay_id") String overlayId,
            Callback<OverlayData> callback);

    /**
     * This GET and deleteAccount below share "/delete-user/" and differ only in HTTP method, so
     * changing either annotation swaps which server action runs.
     */
    @GET("/delete-user/")
    void getDeleteAccountOverlay(@Header("Authorization") String token, Callback<OverlayData> callback);

    /**
     * DELETE on the same path as getDeleteAccountOverlay; the reply is converted into
     * PromoApiResponse.
     */
    @DELETE("/delete-user/")
    void deleteAccount(@Header("Authorization") String token, Callback<PromoApiResponse> callback);

    /**
     * Logs a new install of the app.
     */
    @FormUrlEncoded
    @POST("/install/")
    void logNewInstall(@Field("device_uid") String deviceUid,
                       @Field("bundle_id") String bundleId,
                       @Field("textme_version") String version, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/gdpr/accept/")
    void acceptGDPRConsent(
            @Header("Authorization") String token,
            @Field("device_uid") String deviceUid,
            @Field("bundle_id") String bundleId,
            @Field("textme_version") String version, Callback<DeeplinkResponse> callback);
}
