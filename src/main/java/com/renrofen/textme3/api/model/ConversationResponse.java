/*
 * Holds the server's answer to a conversation lookup together with state the client attaches to
 * it. The conversation id, error, single recipient string, recipient contacts and title come from
 * the JSON. The other fields carry no @Expose annotation and are filled through setters, so the
 * response also carries the pending message, attachment, action, target, phone number and
 * auto-call choice to whoever handles it. hasError and the recipient helpers read only the JSON
 * part.
 */
package com.renrofen.textme3.api.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.textme3.api.request.OutgoingMessage;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.List;

public class ConversationResponse {
    @Expose
    @SerializedName("conversation_id")
    String conversationId;
    @Expose
    @SerializedName("error")
    String error;

    @Expose
    @SerializedName("recipient")
    String recipient;

    @Expose
    @SerializedName("recipients")
    List<Contact> recipients;

    @Expose
    @SerializedName("title")
    String conversationTitle;

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    /**
     * Returns 0 rather than failing when the JSON had no recipients list, so a missing list and an
     * empty one count the same.
     */
    public int getRecipientsCount() {
        return recipients == null ? 0 : recipients.size();
    }

    /**
     * The device contact of a one-to-one conversation, null for a group.
     */
    public String getContactLookupKey() {
        // Example: one non-null recipient gives its lookup key, while two recipients, an empty
        // list, a missing list or a single null entry all give null.
        return recipients != null && recipients.size() == 1 && recipients.get(0) != null ? recipients.get(0).getLookUpKey() : null;
    }

    private String originFragment;

    public void setOriginFragment(String originFragment) {
        this.originFragment = originFragment;
    }

    public String getOriginFragment() {
        return originFragment;
    }

    private String localId;

    public void setLocalId(String localId) {
        this.localId = localId;
    }
    public String getLocalId() {
        return localId;
    }


    /**
     * Any non-null error counts, even an empty string, so only a missing or null "error" field
     * means success.
     */
    public boolean hasError() {
        return error != null;
    }

    public String getError() {
        return error;
    }

    public String getRecipient() {
        return recipient;
    }

    private PhoneNumber phoneNumber;

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    private boolean autoCall;

    public void setAutoCall(boolean autoCall) {
        this.autoCall = autoCall;
    }

    public boolean isAutoCall() {
        return autoCall;
    }

    public List<Contact> getRecipients() {
        return recipients;
    }

    private String pendingMessage;

    public void setPendingMessage(String pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    private Attachment pendingAttachment;

    public void setPendingAttachment(Attachment pendingAttachment) {
        this.pendingAttachment = pendingAttachment;
    }

    private OutgoingMessage.MessageType action;

    public OutgoingMessage.MessageType getAction() {
        return action;
    }

    public void setAction(OutgoingMessage.MessageType action) {
        this.action = action;
    }

    public String getTarget() {
        return target;
    }

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    private String target;

    public void setTarget(String target) {
        this.target = target;
    }

    public String getPendingMessage() {
        return pendingMessage;
    }

    public Attachment getPendingAttachment() {
        return pendingAttachment;
    }

    /**
     * Joins the fields one per line for logging, leaving out the title, origin fragment, local id,
     * context and retry count.
     */
    @Override
    public String toString() {
        return "GetConversationResponse{" +
                "ConversationId = " + conversationId + "\n" +
                "ErrorCode = " + error + "\n" +
                "UnknownRecipient = " + recipient + "\n" +
                "Recipients = " + recipients + "\n" +
                "PhoneNumber = " + phoneNumber + "\n" +
                "AutoCall = " + autoCall + "\n" +
                "PendingMessage = " + pendingMessage + "\n" +
                "PendingAttachment = " + pendingAttachment + "\n" +
                "Action = " + action + "\n" +
                "Target = " + target +
                '}';
    }

    /**
     * Starts at -1 and keeps that value until setRetryCount is called, so an unset count stays
     * distinct from a real zero.
     */
    private int retryCount = -1;

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
