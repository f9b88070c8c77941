/*
 * Holds the action_name TextView for one conversation-info row. The binder in this package assigns
 * the package-private field, and its unbind sets the field back to null.
 */
package com.renrofen.textme3.adapter.conversationInfo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.renrofen.textme3.R;
import com.renrofen.textme3.database.gen.Conversation;

public class ConversationInfoActionViewHolder extends ConversationInfoBaseViewHolder {

    @Bind(R.id.action_name)
    TextView actionName;

    public ConversationInfoActionViewHolder(Context context, Conversation conversation, View view) {
        super(context, conversation, view);
    }

}
