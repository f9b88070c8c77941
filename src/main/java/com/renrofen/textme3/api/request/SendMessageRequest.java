/*
 * Describes one outgoing send for the API: sender phone, content, device uid, conversation ids,
 * recipients, uuids, tokens, latin1 flag and displayed ad, each mapped to a JSON key through
 * @Expose and @SerializedName. toBuilder copies each exposed field into a MessageBuilder, an inner
 * class with the same keys that holds only the payload. getCount reports an explicit count when
 * one was set, otherwise the recipient count.
 */
package com.renrofen.textme3.api.request;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.List;

public class SendMessageRequest extends AbstractApiRequest {

    /**
     * -1 means unset; getCount then uses the size of the recipient list instead.
     */
    private int explicitCount = -1;

    @Expose
    @SerializedName("from_phone")
    @Nullable
    String fromPhone;

    /**
     * Serialized as a nested object through MessageContent's own exposed fields.
     */
    @Expose
    @SerializedName("content")
    MessageContent content;

    @Expose
    @SerializedName("device_uid")
    @Nullable
    String deviceUid;

    /**
     * List fields are written as JSON arrays; with Gson's default settings a null list is omitted
     * from the output.
     */
    @Expose
    @SerializedName("conversation_id")
    @Nullable
    List<String> conversationIds;

    @Expose
    @SerializedName("recipients")
    List<String> recipients;

    @Expose
    @SerializedName("uuid")
    List<String> uuids;

    @Expose
    @SerializedName("token")
    @Nullable
    List<String> tokens;

    /**
     * No setter exists for this field, so it stays false unless code in this package assigns it
     * directly.
     */
    @Expose
    @SerializedName("latin1")
    boolean latin1;

    @Nullable
    @Expose
    @SerializedName("displayed_ad")
    String displayedAd;

    public SendMessageRequest(Context context, Bus bus) {
        super(context, bus);
    }

    /**
     * Not exposed, so it stays out of the JSON; only its number reaches the payload, through
     * fromPhone.
     */
    PhoneNumber phoneNumber;

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Also copies the number into fromPhone, so the two agree when set this way, and a null
     * phoneNumber throws here. Calling setFromPhone alone leaves phoneNumber unchanged.
     */
    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
        this.setFromPhone(phoneNumber.getNumber());
    }

    @Nullable
    public String getFromPhone() {
        return fromPhone;
    }

    public void setFromPhone(@Nullable String fromPhone) {
        this.fromPhone = fromPhone;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public List<String> getConversationIds() {
        return conversationIds;
    }

    public void setConversationIds(List<String> conversationIds) {
        this.conversationIds = conversationIds;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public void setRecipients(List<String> recipients) {
        this.recipients = recipients;
    }

    public List<String> getUuids() {
        return uuids;
    }

    public void setUuids(List<String> uuids) {
        this.uuids = uuids;
    }

    public void setTokens(List<String> tokens) {
        this.tokens = tokens;
    }

    public void setDisplayedAd(@Nullable String displayedAd) {
        this.displayedAd = displayedAd;
    }

    /**
     * Copies references rather than the lists themselves, so the builder and this request share
     * the same list and content objects.
     */
    public MessageBuilder toBuilder() {
        return new MessageBuilder()
                .setContent(content)
                .setLatin1(latin1)
                .setDeviceUid(deviceUid)
                .setConversationIds(conversationIds)
                .setRecipients(recipients)
                .setUuids(uuids)
                .setTokens(tokens)
                .setDisplayedAd(displayedAd)
                .setFromPhone(fromPhone);
    }

    /**
     * A non-static inner class, so each builder keeps a reference to the request that created it.
     */
    public class MessageBuilder {

        @Expose
        @SerializedName("from_phone")
        @Nullable
        private String fromPhone;

        @Expose
        @SerializedName("content")
        private MessageContent content;

        @Expose
        @SerializedName("device_uid")
        private String deviceUid;

        @Expose
        @SerializedName("conversation_id")
        @Nullable
        private List<String> conversationIds;

        @Expose
        @SerializedName("recipients")
        private List<String> recipients;

        @Expose
        @SerializedName("uuid")
        private List<String> uuids;

        @Expose
        @SerializedName("token")
        @Nullable
        private List<String> tokens;

        @Expose
        @SerializedName("latin1")
        private boolean latin1;

        @Nullable
        @Expose
        @SerializedName("displayed_ad")
        private String displayedAd;

        public MessageBuilder setContent(MessageContent content) {
            this.content = content;
            return this;
        }

        public MessageBuilder setLatin1(boolean latin1) {
            this.latin1 = latin1;
            return this;
        }

        public MessageBuilder setDeviceUid(String deviceUid) {
            this.deviceUid = deviceUid;
            return this;
        }

        public MessageBuilder setConversationIds(List<String> conversationIds) {
            this.conversationIds = conversationIds;
            return this;
        }

        public MessageBuilder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public MessageBuilder setUuids(List<String> uuids) {
            this.uuids = uuids;
            return this;
        }

        public MessageBuilder setTokens(List<String> tokens) {
            this.tokens = tokens;
            return this;
        }

        public MessageBuilder setFromPhone(String fromPhone) {
            this.fromPhone = fromPhone;
            return this;
        }

        public MessageBuilder setDisplayedAd(String displayedAd) {
            this.displayedAd = displayedAd;
            return this;
        }
    }

    /**
     * Any non-negative value, including 0, overrides the recipient count in getCount.
     */
    public void setExplicitCount(int explicitCount) {
        this.explicitCount = explicitCount;
    }

    /**
     * With explicitCount left at -1 and recipients [a, b] this returns 2; with null recipients it
     * returns 0; after setExplicitCount(5) it returns 5 whatever the recipients are.
     */
    public int getCount() {
        if (this.explicitCount < 0) {
            return getRecipients() != null ? getRecipients().size() : 0;
        } else {
            return this.explicitCount;
        }
    }

}
