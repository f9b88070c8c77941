/*
 * Groups small wrapper classes that carry a Conversation, a Conversation with store layout items,
 * or a single int. Each is filled once through its constructor and read through getters where it
 * has them. Only ConversationStoreItems has non-final fields, and none of the classes offers a
 * setter.
 */
package com.renrofen.textme3.fragment.conversationinfo;

import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConversationInfoHolders {

    /**
     * ConversationValue, ConversationContainer, ConversationBox and ConversationHolder share the
     * same shape, but as separate classes none can stand in for another where a specific one is
     * expected.
     */
    public static final class ConversationValue {

        @NotNull
        private final Conversation conversation;

        @NotNull
        public final Conversation getConversation() {
            return this.conversation;
        }

        public ConversationValue(@NotNull Conversation conversation) {
            this.conversation = conversation;
        }
    }

    public static final class ConversationContainer {

        @NotNull
        private final Conversation conversation;

        @NotNull
        public final Conversation getConversation() {
            return this.conversation;
        }

        public ConversationContainer(@NotNull Conversation conversation) {
            this.conversation = conversation;
        }
    }

    public static final class ConversationBox {

        @NotNull
        private final Conversation conversation;

        @NotNull
        public final Conversation getConversation() {
            return this.conversation;
        }

        public ConversationBox(@NotNull Conversation conversation) {
            this.conversation = conversation;
        }
    }

    public static final class ConversationHolder {

        @NotNull
        private final Conversation conversation;

        @NotNull
        public final Conversation getConversation() {
            return this.conversation;
        }

        public ConversationHolder(@NotNull Conversation conversation) {
            this.conversation = conversation;
        }
    }

    /**
     * Pairs a conversation with an optional list of store layout responses; only the list can be
     * read back.
     */
    public static final class ConversationStoreItems {

        @NotNull
        private Conversation conversation;
        @Nullable
        private List<? extends StoreLayoutResponse> storeItems;

        @Nullable
        public final List<StoreLayoutResponse> getStoreItems() {
            // The unchecked cast returns the same list object that was passed in, not a copy, or
            // null when no list was given.
            return (List<StoreLayoutResponse>) this.storeItems;
        }

        public ConversationStoreItems(@NotNull Conversation conversation, @Nullable List<? extends StoreLayoutResponse> storeItems) {
            this.conversation = conversation;
            // The caller's list is kept by reference, so later changes to it show through
            // getStoreItems.
            this.storeItems = storeItems;
        }
    }

    /**
     * Wraps a single int that is fixed at construction.
     */
    public static final class IntValueHolder {

        private final int value;

        public final int getValue() {
            return this.value;
        }

        public IntValueHolder(int value) {
            this.value = value;
        }
    }

    /**
     * Holds its conversation without any accessor, so code outside the class cannot read it back.
     */
    public static final class ConversationRef {

        @NotNull
        private final Conversation conversation;

        public ConversationRef(@NotNull Conversation conversation) {
            this.conversation = conversation;
        }
    }
}
