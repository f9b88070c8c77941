/*
 * Holds a message the user is about to send: its type (text, call or video), text, attachment,
 * recipients, the sending phone number and the conversation id. It also holds display details such
 * as contact name, source and lookup key. The copy constructor reuses another instance's context
 * and bus and copies most of its fields. getCount reports an explicit count when one was set,
 * otherwise the recipient count.
 */
package com.renrofen.textme3.api.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.ArrayList;

public class OutgoingMessage extends AbstractApiRequest {

    private String contactName;
    private String source;
    private String lookupKey;
    ArrayList<String> recipients;
    private PhoneNumber phoneNumber;

    private boolean enabled;
    private MessageType type;
    private String text;
    private Attachment attachment;
    /**
     * Starts false and is carried over by the copy constructor.
     */
    private boolean sent = false;

    private String conversationId;

    /**
     * -1 means no explicit count, so getCount falls back to the size of the recipient list.
     */
    private int count = -1;

    public OutgoingMessage(Context context, Bus bus) {
        super(context, bus);
    }

    /**
     * Source and lookup key are not copied, so the new instance starts with both null.
     */
    public OutgoingMessage(OutgoingMessage copy) {
        this(copy.getContext(), copy.getResponseBus());
        // Copies the reference, so both instances share the same list object.
        recipients = copy.getRecipients();
        phoneNumber = copy.getPhoneNumber();
        enabled = copy.isEnabled();
        type = copy.getType();
        text = copy.getText();
        count = copy.getCount();
        // Attachment and contact name go through their setters, which here only assign the field.
        setAttachment(copy.getAttachment());
        setContactName(copy.getContactName());
        conversationId = copy.getConversationId();
        sent = copy.isSent();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        // With count left at -1 and three recipients this returns 3; after setCount(1) it returns
        // 1. If count is negative and recipients is null, getRecipients().size() throws.
        return (count < 0 ? getRecipients().size() : count);
    }

    public boolean isSent() {
        return sent;
    }

    public static enum MessageType {
        TEXT,
        CALL,
        VIDEO
    }

    public OutgoingMessage setType(MessageType type) {
        this.type = type;
        return this;
    }

    public OutgoingMessage setRecipients(ArrayList<String> recipients) {
        this.recipients = recipients;
        return this;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public OutgoingMessage setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public OutgoingMessage setConversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public OutgoingMessage setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public OutgoingMessage setSent(boolean sent) {
        this.sent = sent;
        return this;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /** The screen the message was started from. */
    public OutgoingMessage setSource(String source) {
        this.source = source;
        return this;
    }

    public String getSource() {
        return source;
    }

    /** The contact's lookup key, when the recipient is a contact. */
    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public MessageType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getConversationId() {
        return conversationId;
    }

    public ArrayList<String> getRecipients() {
        return recipients;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getContactName() {
        return contactName;
    }

    public Attachment getAttachment() {
        return attachment;
    }

}
