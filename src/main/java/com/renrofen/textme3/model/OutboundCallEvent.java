/*
 * Describes a call to place: a fixed conversation plus an optional callee, phone number, origin
 * label and video flag, each set through chained setters that return this. setOriginFromFragment
 * turns a fragment tag into an origin label instead of taking the label directly.
 */
package com.renrofen.textme3.model;

import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.fragment.RateFinderFragment;
import com.renrofen.textme3.fragment.contact.ContactDetailsFragment;

public class OutboundCallEvent {

    private String origin;
    private Contact callee;
    private final Conversation conversation;
    /**
     * Stays false until setVideoEnabled(true) is called.
     */
    private boolean videoEnabled = false;
    private PhoneNumber phoneNumber;

    public OutboundCallEvent(final Conversation conversation) {
        this.conversation = conversation;
    }

    public OutboundCallEvent setCallee(Contact callee) {
        this.callee = callee;
        return this;
    }

    public OutboundCallEvent setOrigin(String origin) {
        this.origin = origin;
        return this;
    }

    public String getOrigin() {
        return origin;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Contact getCallee() {
        return callee;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public OutboundCallEvent setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
        return this;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public OutboundCallEvent setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    @Override
    public String toString() {
        // The origin and the phone number are left out of this text.
        return "OutboundCallEvent { VideoEnabled = " + videoEnabled + "\n" +
                "Conversation = " + conversation + "\n" +
                "Callee = " + callee + "}";
    }

    /**
     * Returns this in every case, so it chains like the other setters.
     */
    public OutboundCallEvent setOriginFromFragment(String originFragment) {

        // A null or unmatched tag leaves any earlier origin untouched.
        if (originFragment != null) {

            // Tags compare ignoring case and the chat check runs first. For example,
            // "chatfragment" gives "from_Chat_Fragment" even if another TAG had the same text.
            if (originFragment.equalsIgnoreCase("ChatFragment")) {
                this.origin = "from_Chat_Fragment";
            } else if (originFragment.equalsIgnoreCase(ContactDetailsFragment.TAG)) {
                this.origin = "from_addressbook";
            } else if (originFragment.equalsIgnoreCase(RateFinderFragment.TAG)) {
                this.origin = "from_rate_finder";
            }
        }

        return this;
    }
}
