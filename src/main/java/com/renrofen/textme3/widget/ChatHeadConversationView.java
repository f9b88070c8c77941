/*
 * Builds a chat head view for one conversation. The caller chains setConversation and setAdapter,
 * then calls init, which builds the round contact head and a list of the adapter's messages. Only
 * the list becomes this layout's child; the head is handed out separately by getHead, and getBody
 * returns this view itself. refresh redraws the list and scrolls to the newest message, and open
 * does that before opening the shared Floaty window. init must run before refresh when the adapter
 * has items, because it creates the list that refresh scrolls.
 */
package com.renrofen.textme3.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.renrofen.sdk.widget.HeadView;
import com.renrofen.textme3.adapter.conversation.ConversationAdapter;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.Conversation;
import com.renrofen.textme3.widget.chatHeads.Floaty;

/**
 * A conversation pinned as a chat head: the head (the contact's picture) and the body (the
 * conversation's messages), both built by {@link #init(Context)}.
 */
public class ChatHeadConversationView extends FrameLayout {

    private Conversation conversation;
    private ConversationAdapter adapter;
    private HeadView head;
    private RecyclerView messages;

    public ChatHeadConversationView(Context context) {
        super(context);
    }

    public ChatHeadConversationView setConversation(Conversation conversation) {
        this.conversation = conversation;
        return this;
    }

    public ChatHeadConversationView setAdapter(ConversationAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public void init(Context context) {
        // 56 dp in pixels: at density 2.0 the head is 112 px square.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        head = new HeadView(context);
        head.setLayoutParams(new LayoutParams(size, size));
        // The conversation must be set before init; without a contact, the head shows no picture.
        Contact contact = conversation.getContact(context);
        if (contact != null) {
            contact.showPicture(context, head);
        }

        messages = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Stacking from the end keeps the newest messages at the bottom, in view.
        layoutManager.setStackFromEnd(true);
        messages.setLayoutManager(layoutManager);
        messages.setAdapter(adapter);
        // Clearing first means a second init replaces the old list rather than stacking another.
        removeAllViews();
        addView(messages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Redraws the messages, e.g. after a new one arrived. */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() > 0) {
                // Example: with 5 items the list scrolls to position 4, the newest message.
                messages.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    /** Shows this conversation's latest messages in the open chat head window. */
    public void open() {
        refresh();
        // With no Floaty instance only the refresh happens.
        if (Floaty.getInstance() != null) {
            Floaty.getInstance().openBody();
        }
    }

    public View getHead() {
        return head;
    }

    public View getBody() {
        return this;
    }

    public String getConversationId() {
        return conversation.getConversationId();
    }
}
