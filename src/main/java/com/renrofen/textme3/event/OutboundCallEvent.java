/*
 * Starts from the conversation to call. The optional parts (video, the caller's PhoneNumber, the
 * originating fragment's name and a contact) are added through setters that return this, so they
 * can be chained. If left unset, video is false and the others are null.
 */
package com.renrofen.textme3.event;

/**
 * Asks the call screen to call the participants of a conversation.
 */
public class OutboundCallEvent {

    private com.renrofen.textme3.database.gen.Conversation conversation;
    private boolean videoEnabled;
    private com.renrofen.textme3.database.gen.PhoneNumber phoneNumber;
    /**
     * A plain string that names where the call was started; this class stores and returns it but
     * never reads it itself.
     */
    private String originFromFragment;
    private com.renrofen.textme3.database.gen.Contact contact;

    public OutboundCallEvent(com.renrofen.textme3.database.gen.Conversation conversation) {
        this.conversation = conversation;
    }

    public com.renrofen.textme3.database.gen.Conversation getConversation() {
        return conversation;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public com.renrofen.textme3.database.gen.PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public String getOriginFromFragment() {
        return originFromFragment;
    }

    public com.renrofen.textme3.database.gen.Contact getContact() {
        return contact;
    }

    /**
     * Named setVideo although the field and getter say videoEnabled; all three refer to the same
     * flag.
     */
    public OutboundCallEvent setVideo(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
        return this;
    }

    public OutboundCallEvent setPhoneNumber(com.renrofen.textme3.database.gen.PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public OutboundCallEvent setOriginFromFragment(String originFromFragment) {
        this.originFromFragment = originFromFragment;
        return this;
    }

    public OutboundCallEvent setContact(com.renrofen.textme3.database.gen.Contact contact) {
        this.contact = contact;
        return this;
    }

}
