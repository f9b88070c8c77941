/*
 * Renames ConversationAdapter's methods to those the conversation screen calls. It adds whole-list
 * replacement, a duplicate-checked insert and an attachment redraw, which all work in place on the
 * list returned by getMessages().
 */
package com.renrofen.textme3.adapter.message;

import android.content.Context;
import android.support.annotation.Nullable;

import com.renrofen.sdk.util.ColorSet;
import com.renrofen.textme3.adapter.conversation.ConversationAdapter;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.database.gen.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation screen's message list: the {@link ConversationAdapter} under the names the
 * conversation screen calls.
 */
public class MessageAdapter extends ConversationAdapter {

    public MessageAdapter(Context context, List<Message> messages, @Nullable Conversation conversation) {
        super(context, messages, conversation);
    }

    public void setColorSet(ColorSet colorSet) {
        setColors(colorSet);
    }

    public int getSelectedCount() {
        return getSelectionCount();
    }

    /** A copy of the selection, so it stays intact when the selection is cleared. */
    public List<Message> getSelectedMessages() {
        // A null selection gives an empty list, so callers never get null.
        return getSelected() != null ? new ArrayList<>(getSelected()) : new ArrayList<Message>();
    }

    /** Adds the message unless it is listed already: at the end when appended, else at the top. */
    public void insertMessage(Message message, boolean append) {
        // contains relies on Message.equals to decide what counts as already listed; a null
        // message is ignored.
        if (message != null && !getMessages().contains(message)) {
            updateMessage(message, append);
        }
    }

    public void updateMessage(Message message) {
        refreshMessage(message);
    }

    /** Replaces the listed messages with the given ones. */
    public void setMessages(List<Message> messages) {
        // The copy is taken before clearing because the caller may pass the adapter's own list;
        // clearing it first would also empty the argument and leave the adapter empty.
        List<Message> copy = new ArrayList<>(messages);
        getMessages().clear();
        getMessages().addAll(copy);
        notifyDataSetChanged();
    }

    /** Redraws the message that holds the attachment. */
    public void refreshAttachment(Attachment attachment) {
        List<Message> messages = getMessages();
        // Only the first message whose id equals the attachment's message id is redrawn; messages
        // with a null id never match, and nothing happens when none matches.
        for (int i = 0; i < messages.size(); i++) {
            Long id = messages.get(i).getId();
            if (id != null && id.equals(attachment.getMessageId())) {
                notifyItemChanged(i);
                return;
            }
        }
    }
}
