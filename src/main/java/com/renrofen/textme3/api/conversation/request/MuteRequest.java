/*
 * Narrows ConversationSettingsRequest to the two mute fields; its setters return this so calls
 * chain.
 */
package com.renrofen.textme3.api.conversation.request;

import android.app.Activity;

import com.renrofen.textme3.api.request.ConversationSettingsRequest;
import com.squareup.otto.Bus;

/**
 * Sets a conversation's mute setting: a ConversationSettingsRequest whose field is one of the
 * conversation settings and whose value is sent as the extra.
 */
public class MuteRequest extends ConversationSettingsRequest {

    public enum Field { muted_until, sound }

    public MuteRequest(Activity activity, Bus bus) {
        super(activity, bus);
    }

    @Override
    public MuteRequest setConversationId(String conversationId) {
        super.setConversationId(conversationId);
        return this;
    }

    public MuteRequest setField(Field field) {
        // The field's name is looked up in ConversationSetting, so each Field constant needs a
        // ConversationSetting constant of the same name, or valueOf throws
        // IllegalArgumentException.
        setSetting(ConversationSetting.valueOf(field.name()));
        return this;
    }

    public MuteRequest setValue(String value) {
        setExtra(value);
        return this;
    }
}
