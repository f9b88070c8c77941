/*
 * Immutable carrier of a call's conversation, its origin string and an optional call log item. The
 * two-argument constructor leaves the call log null.
 */
package com.renrofen.textme3.model;

import com.renrofen.textme3.calllog.CallLogViewModel;
import com.renrofen.textme3.database.gen.Conversation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Broadcast PoJo.
 *
 * @property conversation Call destination.
 * @property eventOrigin Event origin.
 * @property callLog Call log information.
 */
public final class CallEvent {
    /**
     * The NotNull annotations only document intent, and the constructor stores whatever it is
     * given without checking.
     */
    @NotNull
    private final Conversation conversation;
    @NotNull
    private final String eventOrigin;
    /**
     * Null when the event is built through the two-argument constructor.
     */
    @Nullable
    private final CallLogViewModel.CallLogItem callLog;

    /**
     * Keeps the references as passed, with no copy of the conversation or the log item.
     */
    public CallEvent(
            @NotNull Conversation conversation,
            @NotNull String eventOrigin,
            @Nullable CallLogViewModel.CallLogItem callLog) {
        this.conversation = conversation;
        this.eventOrigin = eventOrigin;
        this.callLog = callLog;
    }

    @NotNull
    public final Conversation getConversation() {
        return conversation;
    }

    @NotNull
    public final String getEventOrigin() {
        return eventOrigin;
    }

    @Nullable
    public final CallLogViewModel.CallLogItem getCallLog() {
        return callLog;
    }

    public CallEvent(
            @NotNull Conversation conversation,
            @NotNull String eventOrigin) {
        this(conversation, eventOrigin, null);
    }

}
