/*
 * Gson model of what a message carries: a text body, a voicemail as a NameHolder, a list of
 * AttachmentInfo entries and a CallInfo. Any part the JSON omits stays null, so callers check each
 * one before use.
 */
package com.renrofen.textme3.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageContent {

    @Expose
    @SerializedName("body")
    private String body;

    @Expose
    @SerializedName("voicemail")
    private NameHolder voicemail;

    @Expose
    @SerializedName("attachments")
    private List<AttachmentInfo> attachments;

    @Expose
    @SerializedName("call")
    private CallInfo call;

    public String getBody() {
        return body;
    }

    public NameHolder getVoicemail() {
        return voicemail;
    }

    public List<AttachmentInfo> getAttachments() {
        return attachments;
    }

    public CallInfo getCall() {
        return call;
    }
}
