/*
 * Describes one call to place: the destination number, whether video is on, and the caller's own
 * number, stored as a plain string.
 */
package com.renrofen.textme3.event;

/**
 * A call to place from one of the user's numbers to a destination number.
 */
public class OutboundCall {

    private String destination;
    private boolean videoEnabled;
    private String from;
    private com.renrofen.textme3.database.gen.Contact contact;
    private com.renrofen.textme3.database.gen.Conversation conversation;

    public OutboundCall(String destination, boolean videoEnabled, String from) {
        this.destination = destination;
        this.videoEnabled = videoEnabled;
        this.from = from;
    }

    /** From one of the user's numbers (null: the default one). */
    public OutboundCall(String destination, boolean videoEnabled, com.renrofen.textme3.database.gen.PhoneNumber from) {
        // Reduces the PhoneNumber to its number string, so a null PhoneNumber gives a null from
        // instead of a NullPointerException.
        this(destination, videoEnabled, from != null ? from.getNumber() : null);
    }

    public String getDestination() {
        return destination;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public String getFrom() {
        return from;
    }

    public com.renrofen.textme3.database.gen.Contact getContact() {
        return contact;
    }

    public com.renrofen.textme3.database.gen.Conversation getConversation() {
        return conversation;
    }

}
