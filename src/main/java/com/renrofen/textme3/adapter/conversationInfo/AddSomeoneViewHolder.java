/*
 * Holder for the add-someone row in a group's info list; it only passes everything to the base
 * holder.
 */
package com.renrofen.textme3.adapter.conversationInfo;

import android.content.Context;
import android.view.View;

import com.renrofen.textme3.database.gen.Conversation;

public class AddSomeoneViewHolder extends ConversationInfoBaseViewHolder {

    public AddSomeoneViewHolder(Context context, Conversation conversation, View v) {
        super(context, conversation, v);
    }
}
