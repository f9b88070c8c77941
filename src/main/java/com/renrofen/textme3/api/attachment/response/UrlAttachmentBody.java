/*
 * Gson model of the get-upload-url reply. url comes from the "url" key, and the caller attaches
 * the Attachment the URL was requested for so both travel together.
 */
package com.renrofen.textme3.api.attachment.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.network.ApiResponse;
import com.renrofen.textme3.database.gen.Attachment;

public class UrlAttachmentBody extends ApiResponse {

    @Expose
    @SerializedName("url")
    String url;

    /**
     * Has no JSON mapping; it is filled only through setAttachment.
     */
    Attachment attachment;

    public String getUrl() {
        return url;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public Attachment getAttachment() {
        return attachment;
    }

}
