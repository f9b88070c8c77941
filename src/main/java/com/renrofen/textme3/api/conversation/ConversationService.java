/*
 * Retrofit 1 interface for the messaging event API. It covers sending messages, paged syncing and
 * refreshing, status updates, conversation lookup by recipients, a group-messaging eligibility
 * check and per-conversation property updates. Each call sends the Authorization header, returns
 * nothing and delivers its parsed result to a Callback. Paths are relative to the base built by
 * ConversationApiFactory.
 */
package com.renrofen.textme3.api.conversation;

import android.support.annotation.Nullable;

import com.renrofen.textme3.api.model.ConversationData;
import com.renrofen.textme3.api.model.ConversationResponse;
import com.renrofen.textme3.api.model.MessageBatchResponse;
import com.renrofen.textme3.api.model.SendRequest;
import com.renrofen.textme3.api.model.SyncResponse;
import com.renrofen.textme3.api.request.MessageStatusRequest;
import com.renrofen.textme3.api.request.SendMessageRequest;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ConversationService {

    /**
     * The message builder is serialized as the JSON body of a POST to the base path, and the reply
     * is parsed as MessageBatchResponse.
     */
    @POST("/")
    void sendMessage(@retrofit.http.Header("Authorization") String authorization,
                     @Body SendMessageRequest.MessageBuilder message,
                     retrofit.Callback<MessageBatchResponse> callback);

    /**
     * Paging uses the optional last and next cursors, which may be null. max is an int, so it is
     * always sent.
     */
    @GET("/")
    void syncMessages(@retrofit.http.Header("Authorization") String authorization,
                              @Query("last") @Nullable String last,
                              @Query("next") @Nullable String next,
                              @Query("max") int max,
                              Callback<SyncResponse> callback);

    /**
     * Same parameters and reply type as syncMessages, sent to the /refresh/ sub-path.
     */
    @GET("/refresh/")
    void pullToReload(@retrofit.http.Header("Authorization") String authorization,
                              @Query("last") @Nullable String last,
                              @Query("next") @Nullable String next,
                              @Query("max") int max,
                              Callback<SyncResponse> callback);

    /**
     * Overload of syncMessages scoped to one conversation. The id fills the path segment and comes
     * just before the callback.
     */
    @GET("/{conversation_id}/")
    void syncMessages(@retrofit.http.Header("Authorization") String authorization,
                      @Query("last") @Nullable String last,
                      @Query("next") @Nullable String next,
                      @Query("max") int max,
                      @Path("conversation_id") String conversation_id, Callback<SyncResponse> callback);

    /**
     * PATCH to the base path with a JSON body built by MessageStatusRequest; the reply is parsed
     * as SendRequest.
     */
    @PATCH("/")
    void updateMessages(@retrofit.http.Header("Authorization") String authorization,
                        @Body MessageStatusRequest.RequestBody2 body,
                        Callback<SendRequest> callback);

    /**
     * Looks up one conversation for a recipient list; from_phone is optional.
     */
    @GET("/conversation/")
    void getConversation(@retrofit.http.Header("Authorization") String authorization,
                         @Query("recipients") ArrayList<String> recipients,
                         @Query("from_phone") @Nullable String from,
                         Callback<ConversationResponse> callback);

    /**
     * Asks whether a recipient set may be messaged as a group. The reply fills MessageSendResult,
     * whose error code and details are set separately through its setters.
     */
    @GET("/group/")
    void getGroupMessageEligibility(@retrofit.http.Header("Authorization") String authorization,
                              @Query("recipients") ArrayList<String> recipients,
                              @Query("from_phone") String from,
                              Callback<MessageSendResult> callback);

    /**
     * Same lookup as getConversation plus a group flag, returning every matching conversation as a
     * list.
     */
    @GET("/conversations/")
    void getConversations(@retrofit.http.Header("Authorization") String authorization,
                         @Query("recipients") ArrayList<String> recipients,
                         @Query("from_phone") @Nullable String from,
                         @Query("group") boolean isGroup,
                         Callback<List<ConversationResponse>> callback);

    /**
     * Form-encoded PATCH that sets one key to a boolean on one discussion and returns the updated
     * ConversationData.
     */
    @FormUrlEncoded
    @PATCH("/{discussion_id}/")
    void updateConversationPropertyBoolean(@retrofit.http.Header("Authorization") String authorization,
                                           @Path("discussion_id") String discussionId,
                                           @Field("value") Boolean value, @Field("key") String key,
                                           Callback<ConversationData> callback);

    /**
     * Same as the boolean variant except that the value is sent as a string.
     */
    @FormUrlEncoded
    @PATCH("/{discussion_id}/")
    void updateConversationPropertyString(@retrofit.http.Header("Authorization") String authorization,
                                          @Path("discussion_id") String discussionId,
                                          @Field("value") String value, @Field("key") String key,
                                          Callback<ConversationData> callback);

}
