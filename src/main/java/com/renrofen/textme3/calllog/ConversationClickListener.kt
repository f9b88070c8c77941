/*
 * A tap packs the conversation id and auto_call set to false into a Bundle and posts it, wrapped
 * in a BundleHolder, on the event bus for a subscriber to act on.
 */
package com.renrofen.textme3.calllog

import android.os.Bundle
import android.view.View
import com.renrofen.textme3.TextMeUp
import com.renrofen.textme3.database.gen.Conversation
import com.renrofen.textme3.model.BundleHolder

class ConversationClickListener(private val conversation: Conversation) : View.OnClickListener {

    override fun onClick(v: View) {

        val data = Bundle()
        data.putString("conversation_id", conversation.conversationId)
        data.putBoolean("auto_call", false)

        TextMeUp.getEventBus().post(BundleHolder(data))
    }
}
