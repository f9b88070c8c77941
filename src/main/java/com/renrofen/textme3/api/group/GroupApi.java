/*
 * Declares the two form-encoded group calls that Retrofit turns into HTTP requests under the
 * adapter's group endpoint. Each call takes the Authorization header value and hands its parsed
 * body to an asynchronous callback.
 */
package com.renrofen.textme3.api.group;

import com.renrofen.textme3.api.sync.response.SyncFailure;
import com.renrofen.textme3.api.sync.response.SyncSuccess;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Service requests for communication with the server
 */
public interface GroupApi {

    /**
     * POST to the group's leave path. The lone form field is there because a form-encoded method
     * needs at least one field.
     */
    @POST("/{group_id}/leave/")
    @FormUrlEncoded
    void leaveGroup(@Header("Authorization") String authorization,
                            @Path("group_id") String group_id,
                            @Field("whatever") String whatever,
                            Callback<SyncFailure> callback);

    /**
     * PATCH on the group resource, sending the user_id form field.
     */
    @PATCH("/{group_id}/")
    @FormUrlEncoded
    void addGroupMember(@Header("Authorization") String authorization,
                            @Path("group_id") String group_id,
                            @Field("user_id") String userId,
                            Callback<SyncSuccess> callback);

}
