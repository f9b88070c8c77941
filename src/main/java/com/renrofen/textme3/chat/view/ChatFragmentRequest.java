/*
 * Describes what opens a chat screen, built by chaining setters that each return the request.
 * ChatViewModel keeps it. ChatFragment reads the conversation id, the pending text and attachment,
 * and the auto call and attachment-page flags. The fields are plain and mutable, so the screen can
 * clear autoCall after placing the call.
 */
package com.renrofen.textme3.chat.view;

import com.renrofen.textme3.database.gen.Attachment;

/**
 * What a chat screen opens with: a conversation (or none, for a new one) and the text, media and
 * call to carry into it.
 */
public class ChatFragmentRequest {

    /**
     * Zero unless set.
     */
    private int type;
    /**
     * Null means no conversation is loaded and the chat is a new one.
     */
    private String conversationId;
    private String text;
    private String audioUri;
    private String videoUri;
    private String imageUri;
    /**
     * Put into the composer when the view is created.
     */
    private String pendingMessage;
    /**
     * Attached to the composer when the view is created, if present.
     */
    private Attachment pendingAttachment;
    /**
     * Cleared by ChatFragment.onResume once the call is placed, so a later resume does not call
     * again.
     */
    private boolean autoCall;
    private boolean attachmentPages;

    public ChatFragmentRequest setType(int type) {
        this.type = type;
        return this;
    }

    public ChatFragmentRequest setConversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public ChatFragmentRequest setText(String text) {
        this.text = text;
        return this;
    }

    public ChatFragmentRequest setAudioUri(String audioUri) {
        this.audioUri = audioUri;
        return this;
    }

    public ChatFragmentRequest setVideoUri(String videoUri) {
        this.videoUri = videoUri;
        return this;
    }

    public ChatFragmentRequest setImageUri(String imageUri) {
        this.imageUri = imageUri;
        return this;
    }

    public ChatFragmentRequest setPendingMessage(String pendingMessage) {
        this.pendingMessage = pendingMessage;
        return this;
    }

    public ChatFragmentRequest setPendingAttachment(Attachment pendingAttachment) {
        this.pendingAttachment = pendingAttachment;
        return this;
    }

    public ChatFragmentRequest setAutoCall(boolean autoCall) {
        this.autoCall = autoCall;
        return this;
    }

    /** The chat opens with its attachment pages under the composer (the conversation composer's "+"). */
    public ChatFragmentRequest setAttachmentPages(boolean attachmentPages) {
        this.attachmentPages = attachmentPages;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getText() {
        return text;
    }

    public String getAudioUri() {
        return audioUri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getPendingMessage() {
        return pendingMessage;
    }

    public Attachment getPendingAttachment() {
        return pendingAttachment;
    }

    public boolean isAutoCall() {
        return autoCall;
    }

    public boolean isAttachmentPages() {
        return attachmentPages;
    }
}
