/*
 * Carries one log row to whoever handles the deletion. The conversation is always read through the
 * row item, so it reflects that item's conversation.
 */
package com.renrofen.textme3.voicemaillog;

import com.renrofen.textme3.database.gen.Conversation;

/**
 * A voicemail row asks to be deleted; the log confirms with the user first.
 */
public class DeleteVoicemailEvent {

    private final VoicemailLogViewModel.VoicemailItem item;

    public DeleteVoicemailEvent(VoicemailLogViewModel.VoicemailItem item) {
        this.item = item;
    }

    public VoicemailLogViewModel.VoicemailItem getItem() {
        return item;
    }

    public Conversation getConversation() {
        // A day header item has no conversation, so this returns null for one; a null item throws
        // NullPointerException here.
        return item.getConversation();
    }
}
