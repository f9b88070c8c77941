/*
 * A mutable builder-style request: setters fill the recipients, the sending number, the
 * text-or-call type, the tag and any pending text and attachment, and
 * ConversationApi.startConversation reads them through the getters. Several setters are aliases
 * that write the same field, so the last one called wins.
 */
package com.renrofen.textme3.api.conversation.request;

import android.app.Activity;

import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.squareup.otto.Bus;

import java.util.ArrayList;

/**
 * Opens (or finds) the conversation with the recipients, to text or call them; the answer is
 * posted on the bus tagged with the request's tag.
 */
public class StartConversationRequest extends AbstractApiRequest {

    public enum Type { TEXT, CALL }

    /** The compose screen's name for the same choice. */
    public enum Mode { TEXT, CALL }

    /**
     * With no setters called, a request asks for a text conversation and carries an empty
     * recipient list.
     */
    private Type type = Type.TEXT;
    private ArrayList<String> recipients = new ArrayList<>();
    private String tag;
    private String text;
    private Attachment attachment;
    private PhoneNumber phoneNumber;
    private boolean autoStart;

    public StartConversationRequest(Activity activity, Bus bus) {
        super(activity, bus);
    }

    public StartConversationRequest setType(Type type) {
        this.type = type;
        return this;
    }

    public StartConversationRequest setMode(Mode mode) {
        // Mode and Type share their constant names, so valueOf maps each one; a Mode constant
        // without a Type twin would throw IllegalArgumentException.
        this.type = Type.valueOf(mode.name());
        return this;
    }

    public StartConversationRequest setRecipients(ArrayList<String> recipients) {
        // The list is stored, not copied, so later changes by the caller show in the request; null
        // replaces the empty default.
        this.recipients = recipients;
        return this;
    }

    public StartConversationRequest setRequestTag(String tag) {
        this.tag = tag;
        return this;
    }

    public StartConversationRequest setTag(String tag) {
        return setRequestTag(tag);
    }

    /**
     * setMessage and setText write the same field, and getText returns whichever was called last.
     */
    public void setMessage(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    /**
     * setPhoneNumber and setFrom both set the sending number; only setFrom chains.
     */
    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The caller's own number to call or text from. */
    public StartConversationRequest setFrom(PhoneNumber from) {
        this.phoneNumber = from;
        return this;
    }

    /** Whether the call starts by itself once the conversation is there. */
    public StartConversationRequest setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    /** The compose screen's name for setAutoStart. */
    public StartConversationRequest setStartCall(boolean startCall) {
        return setAutoStart(startCall);
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public Type getType() {
        return type;
    }

    public ArrayList<String> getRecipients() {
        return recipients;
    }

    public String getRequestTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
