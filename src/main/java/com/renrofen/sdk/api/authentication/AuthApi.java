/*
 * Declares the authentication endpoints as a Retrofit 1 interface that ApiFactory turns into a
 * proxy, so each annotated method becomes an HTTP request relative to the "/api" base. Methods
 * that take a Callback return void and deliver their result asynchronously. The two methods that
 * return a body type block the calling thread and hand back the parsed response. Most calls are
 * form-encoded POSTs whose @Field names are the parameter names sent on the wire; bundle_id
 * carries the product identifier on login, signup and password reset.
 */
package com.renrofen.sdk.api.authentication;

import android.support.annotation.Nullable;

import com.renrofen.sdk.api.authentication.response.CampaignSignUpResponse;
import com.renrofen.sdk.api.authentication.response.SignUpResponse;
import com.renrofen.sdk.api.authentication.response.ErrorResponse;
import com.renrofen.sdk.api.authentication.response.FormFieldResponse;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.authentication.response.SocialProfile;
import com.renrofen.sdk.api.authentication.response.AuthTokenResponse;
import com.renrofen.sdk.authentication.model.AccessToken2;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.PATCH;
import retrofit.http.POST;

public interface AuthApi {

	@FormUrlEncoded
	@POST("/auth-token-social/")
	void getSocialAuthToken(@Field("token") String accessToken, @Field("backend") String socialProvider, @Field("bundle_id") String textmeProduct, Callback<AuthResponse> callback);

	@FormUrlEncoded
	@POST("/auth-token/")
	void getAuthToken(@Field("username") String username, @Field("password") String password, @Field("bundle_id") String textmeProduct, Callback<AuthResponse> callback);

	/**
	 * Same endpoint as getAuthToken, but it blocks the calling thread, so it must not run on the
	 * Android main thread. Failures surface as a thrown RetrofitError rather than through a
	 * callback.
	 */
	@FormUrlEncoded
	@POST("/auth-token/")
	AuthResponse getAuthTokenSync(@Field("username") String username, @Field("password") String password, @Field("bundle_id") String textmeProduct);

	/**
	 * The asynchronous refresh parses the response into AccessToken2, while
	 * refreshTokenSynchronous parses the same endpoint into AuthTokenResponse.
	 */
	@FormUrlEncoded
	@POST("/auth-token-refresh/")
	void refreshToken(@Field("token") String tokenToRefresh, Callback<AccessToken2> callback);

	@FormUrlEncoded
	@POST("/auth-token-refresh/")
	AuthTokenResponse refreshTokenSynchronous(@Field("token") String tokenToRefresh);


	@FormUrlEncoded
	@POST("/signup/")
	void signUp(@Field("username") String username, @Field("first_name") @Nullable String firstName, @Field("last_name") @Nullable String lastName, @Field("gender") @Nullable String gender,
	            @Field("age") @Nullable Integer age, @Field("phone") @Nullable String phoneNumber, @Field("social_token") @Nullable String socialToken, @Field("bundle_id") String textmeProduct,
			    @Field("social_backend") @Nullable String socialProvider,
	            @Field("password") String password, @Field("email") String email, @Field("device_uid") String deviceId, @Field("verification_token") @Nullable String verificationToken,
	            @Field("age_range") Boolean ageRange, Callback<SignUpResponse> callback);

	/**
	 * Posts to the same endpoint with the same fields as signUp, except that verification_token is
	 * replaced by re_captcha_response.
	 */
	@FormUrlEncoded
	@POST("/signup/")
	void signUpWithSafetyNet(@Field("username") String username, @Field("first_name") @Nullable String firstName, @Field("last_name") @Nullable String lastName, @Field("gender") @Nullable String gender,
	            @Field("age") @Nullable Integer age, @Field("phone") @Nullable String phoneNumber, @Field("social_token") @Nullable String socialToken, @Field("bundle_id") String textmeProduct,
	            @Field("social_backend") @Nullable String socialProvider,
	            @Field("password") String password, @Field("email") String email, @Field("device_uid") String deviceId, @Field("re_captcha_response") @Nullable String reCaptcha,
	            @Field("age_range") Boolean ageRange, Callback<SignUpResponse> callback);

	/**
	 * Sends a single field name and value pair to the check-field endpoint and reports the outcome
	 * as a FormFieldResponse.
	 */
	@FormUrlEncoded
	@POST("/signup/check-field/")
	void checkField(@Field("field_name") String fieldName, @Field("field_value") String fieldValue, Callback<FormFieldResponse> callback);

	@FormUrlEncoded
	@POST("/social-signup/")
	void socialSignUp(@Field("social_token") String token, @Field("social_backend") String social_backend, Callback<SocialProfile> callback);

	@FormUrlEncoded
	@POST("/campaign/")
	@Headers("Accept:application/json; version=1.1")
	void campaignSignUp(@Field("referrer") @Nullable String referrer, @Field("campaign_infos") @Nullable String campaignInfos,
					  @Field("google_ad_id") @Nullable String googleAdId, Callback<CampaignSignUpResponse> callback);

	/**
	 * A GET with no form body. The token is sent verbatim as the Authorization header, so the
	 * caller must include any scheme prefix.
	 */
	@GET("/auth-token-voip-jwt/")
	void getVoipAuthToken(@Header("Authorization") String token, Callback<AuthResponse> callback);

	/**
	 * Callback<Response> receives the raw HTTP response without any body conversion.
	 */
	@FormUrlEncoded
	@POST("/auth-web-easylogin/")
	void webEasyLogin(@Header("Authorization") String authorization, @Field("qr_id") String qrId, Callback<Response> callback);

	@FormUrlEncoded
	@POST("/reset-password/")
	void resetPassword(@Field("email") String email, @Field("bundle_id") String textmeProduct, Callback<Response> callback);

	/**
	 * Uses PATCH with a form body and sends the new password twice, as new_password1 and
	 * new_password2.
	 */
	@FormUrlEncoded
	@PATCH("/change-password/")
    void changePassword(@Header("Authorization") String token, @Field("old_password") String oldPassword, @Field("new_password1") String newPassword1,
                        @Field("new_password2") String newPassword2, Callback<ErrorResponse> callback);


}
