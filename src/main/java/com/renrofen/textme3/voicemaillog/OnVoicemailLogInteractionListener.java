package com.renrofen.textme3.voicemaillog;

import android.support.annotation.Nullable;

import com.renrofen.textme3.database.gen.Conversation;

/**
 * Told which conversation a voicemail row opens.
 */
public interface OnVoicemailLogInteractionListener {
    void onConversationSelected(@Nullable Conversation conversation);
}
