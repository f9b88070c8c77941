/*
 * Describes one change to a conversation setting: which setting from the ConversationSetting enum,
 * the conversation label it applies to, an on/off flag and a free-form extra string. Setters chain
 * by returning this request.
 */
package com.renrofen.textme3.api.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;

public class ConversationSettingsRequest extends AbstractApiRequest {

    String label;
    private ConversationSetting setting;
    /**
     * Stays false until setEnabled is called.
     */
    private boolean enabled;
    private String extra;

    public ConversationSettingsRequest(Context context, Bus bus) {
        super(context, bus);
    }

    /**
     * Constant names are lower case with underscores, so getSettingName yields them exactly as
     * written, e.g. muted_until.
     */
    public enum ConversationSetting {
        sound,
        hidden,
        blocked,
        muted_until,
        title,
        custom_title
    }

    public ConversationSettingsRequest setSetting(ConversationSetting setting) {
        this.setting = setting;
        return this;
    }

    /** The conversation whose setting changes; sent as the label. */
    public ConversationSettingsRequest setConversationId(String conversationId) {
        return setLabel(conversationId);
    }

    public ConversationSettingsRequest setLabel(String label) {
        this.label = label;
        return this;
    }

    public ConversationSettingsRequest setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ConversationSettingsRequest setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public ConversationSetting getSetting() {
        return setting;
    }

    /**
     * String.valueOf gives the constant name, or the text "null" when no setting was chosen,
     * rather than throwing.
     */
    public String getSettingName() {
        return String.valueOf(setting);
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getExtra() {
        return extra;
    }
}
