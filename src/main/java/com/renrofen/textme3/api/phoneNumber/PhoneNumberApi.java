/*
 * Declares the phone-number endpoints as a Retrofit 1 interface, and PhoneNumberApiFactory roots
 * it at "/api/phone-number" on the backend host, so every path here is relative to that. Most
 * calls are asynchronous and deliver their result through a Callback, but the map-based PATCH
 * returns an RxJava Observable instead. Nearly every call sends an Authorization header; the two
 * "/r/choose/" calls send none. One "/{phone_number}/" path template is read by GET, changed by
 * PATCH and removed by DELETE, so these calls differ only by HTTP method.
 */
package com.renrofen.textme3.api.phoneNumber;

import com.renrofen.textme3.api.model.MuteInfo;
import com.renrofen.textme3.api.phoneNumber.request.PhoneNumberListRequest.PhoneNumbersPayload;
import com.renrofen.textme3.api.phoneNumber.response.ChoosePhoneNumberResponse;
import com.renrofen.textme3.api.phoneNumber.response.CountryListResponse;
import com.renrofen.textme3.api.phoneNumber.response.GetReverseNumbersResponse;
import com.renrofen.textme3.api.phoneNumber.response.NumbersLayoutResponse;
import com.renrofen.textme3.api.phoneNumber.response.NumbersResponse;
import com.renrofen.textme3.api.phoneNumber.response.PhoneNumberListResponse;
import com.renrofen.textme3.api.phoneNumber.response.PhoneNumberProperties;
import com.renrofen.textme3.api.phoneNumber.response.SetPropertiesResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface PhoneNumberApi {

    /**
     * GET on the root path itself, with bundle_id sent in the query string.
     */
    @GET("/")
    void getMyPhoneNumberList(@Header("Authorization") String authorization,
                              @Query("bundle_id") String bundleId,
                              Callback<NumbersLayoutResponse> response);

    /**
     * POST on the same root path as the GET above, sending the payload as a serialized request
     * body rather than as form fields; it shares the name setProperties with the PATCH below, and
     * the parameter lists tell the two apart.
     */
    @POST("/")
    void setProperties(@Header("Authorization") String authorization, @Body PhoneNumbersPayload payloadPayload, Callback<PhoneNumberListResponse> response);

    @GET("/available-countries/")
    void getAvailableCountryList(@Header("Authorization") String authorization, Callback<CountryListResponse> response);

    /**
     * country_code fills the path segment, while prefix goes into the query string.
     */
    @GET("/choose/{country_code}/")
    void getAvailablePhoneNumberList(@Header("Authorization") String authorization, @Path("country_code") String countryCode, @Query("prefix") String prefix, Callback<NumbersResponse> response);

    /**
     * Same shape as getAvailablePhoneNumberList under the "/r/" prefix, but without an
     * Authorization header.
     */
    @GET("/r/choose/{country_code}/")
    void getReverseNumberList(@Path("country_code") String countryCode, @Query("prefix") String prefix, Callback<GetReverseNumbersResponse> response);

    /**
     * Reads one number's properties; the PATCH and DELETE calls below use the same
     * "/{phone_number}/" path.
     */
    @GET("/{phone_number}/")
    void getProperties(@Header("Authorization") String authorization, @Path("phone_number") String phoneNumber, @Query("bundle_id") String bundleId, Callback<PhoneNumberProperties> callback);

    /**
     * Each map entry is sent as one form-encoded field, so the caller chooses which properties
     * change; the reply arrives as an Observable, not through a Callback.
     */
    @FormUrlEncoded
    @PATCH("/{phone_number}/")
    Observable<SetPropertiesResponse> setProperties(
            @Header("Authorization") String authorization,
            @Path("phone_number") String phoneNumber,
            @FieldMap Map<String, String> properties);

    /**
     * Single-field form of the PATCH above: it only sends muted_until and parses the reply as
     * MuteInfo.
     */
    @FormUrlEncoded
    @PATCH("/{phone_number}/")
    void updatePhoneNumberPropertyString(@Header("Authorization") String authorization, @Path("phone_number") String phoneNumber, @Field("muted_until") String mutedUntil, Callback<MuteInfo> response);

    /**
     * Posts to the same path that getAvailablePhoneNumberList reads from, with the chosen number
     * and bundle id as form fields.
     */
    @FormUrlEncoded
    @POST("/choose/{country_code}/")
    void choosePhoneNumber(
            @Header("Authorization") String authorization,
            @Path("country_code") String countryCode,
            @Field("phone_number") String phoneNumber,
            @Field("bundle_id") String bundleId,
            Callback<ChoosePhoneNumberResponse> response
    );

    /**
     * Counterpart of choosePhoneNumber under "/r/" with no Authorization header; it adds the
     * device uid and app version to the form fields.
     */
    @FormUrlEncoded
    @POST("/r/choose/{country_code}/")
    void chooseNumberReverse(
            @Path("country_code") String countryCode,
            @Field("phone_number") String phoneNumber,
            @Field("device_uid") String device,
            @Field("bundle_id") String bundleId,
            @Field("app_version") String appVersion,
            Callback<GetReverseNumbersResponse> callback
    );

    /**
     * DELETE on the number's own path; the reply is parsed as SetPropertiesResponse.
     */
    @DELETE("/{phone_number}/")
    void burnNumber(@Header("Authorization") String authString, @Path("phone_number") String phoneNumber, Callback<SetPropertiesResponse> callback);

    /**
     * Callback<Object> fixes no model for the reply, so the caller gets an untyped parsed object.
     */
    @GET("/wizard/")
    void getPhoneNumberDataAfterPurchase(@Header("Authorization") String authString, @Query("step") String step, @Query("phone_number") String phoneNumber, Callback<Object> callback);
}
