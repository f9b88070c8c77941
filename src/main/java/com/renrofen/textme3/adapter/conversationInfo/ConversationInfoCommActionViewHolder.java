/*
 * Holds the three views of a call-or-text row, found once in the constructor, while the context
 * and conversation go to ConversationInfoBaseViewHolder. The fields are package-private, so code
 * in the same package fills the icon, label and rate directly.
 */
package com.renrofen.textme3.adapter.conversationInfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.textme3.R;
import com.renrofen.textme3.database.gen.Conversation;

/**
 * Row of the conversation info screen that calls or texts the participant: its icon, what it
 * does, and the rate it costs.
 */
public class ConversationInfoCommActionViewHolder extends ConversationInfoBaseViewHolder {

    final ImageView icon;
    final TextView label;
    final TextView rate;

    public ConversationInfoCommActionViewHolder(Context context, Conversation conversation, View view) {
        super(context, conversation, view);
        icon = (ImageView) view.findViewById(R.id.icon);
        label = (TextView) view.findViewById(R.id.action_name);
        rate = (TextView) view.findViewById(R.id.option_detail);
    }
}
