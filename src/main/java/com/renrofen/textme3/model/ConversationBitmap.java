package com.renrofen.textme3.model;

import android.graphics.Bitmap;

import com.renrofen.textme3.database.gen.Conversation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds [Conversation] object with the avatar bitmap.
 *
 * @param conversation The conversation
 * @param avatar The avatar bitmap.
 */
public final class ConversationBitmap {
    /**
     * Pairs a required conversation with an optional avatar. Callers must handle a null bitmap
     * from getAvatar.
     */
    @NotNull
    private final Conversation conversation;
    @Nullable
    private final Bitmap avatar;

    public ConversationBitmap(
            @NotNull Conversation conversation,
            @Nullable Bitmap avatar) {
        this.conversation = conversation;
        this.avatar = avatar;
    }

    @NotNull
    public final Conversation getConversation() {
        return conversation;
    }

    @Nullable
    public final Bitmap getAvatar() {
        return avatar;
    }
}
