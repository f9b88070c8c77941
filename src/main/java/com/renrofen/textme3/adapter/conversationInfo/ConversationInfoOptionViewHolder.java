/*
 * Holds the four views of an option row: an icon, a name, a detail line and a switch. The binder
 * fills the public fields and its unbind nulls them. The constructor only forwards the context,
 * conversation and view to the base holder.
 */
package com.renrofen.textme3.adapter.conversationInfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;

import com.renrofen.textme3.R;
import com.renrofen.textme3.database.gen.Conversation;

public class ConversationInfoOptionViewHolder extends ConversationInfoBaseViewHolder {

    @Bind(R.id.icon)
    public ImageView icon;

    @Bind(R.id.option_name)
    public TextView optionName;

    @Bind(R.id.option_detail)
    public TextView optionDetail;

    @Bind(R.id.option_switch)
    public Switch optionSwitch;


    public ConversationInfoOptionViewHolder(Context context, Conversation conversation, View view) {
        super(context, conversation, view);
    }
}
