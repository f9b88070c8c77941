/*
 * Retrofit 1 interface for the attachment API. One call asks for an upload URL for a file name and
 * MIME type. The other fetches metadata for a stored attachment addressed by type, provider and
 * id. Both send the Authorization header and deliver their result asynchronously to a Callback.
 */
package com.renrofen.textme3.api.attachment;

import com.renrofen.textme3.api.attachment.response.PlaceAttachmentBody;
import com.renrofen.textme3.api.attachment.response.UrlAttachmentBody;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AttachmentService {

    @GET("/get-upload-url/")
    void getUploadUrl(@retrofit.http.Header("Authorization") String authorization, @Query("name") String name, @Query("content_type") String mimetype, Callback<UrlAttachmentBody> callback);

    @GET("/{type}/{provider}/{attachment_id}/")
    void getAttachmentMetadata(@retrofit.http.Header("Authorization") String authorization,
                      @Path("type") String type,
                      @Path("provider") String provider,
                      @Path("attachment_id") String attachmentId,
                      Callback<PlaceAttachmentBody> callback);

}
