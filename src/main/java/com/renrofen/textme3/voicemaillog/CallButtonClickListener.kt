package com.renrofen.textme3.voicemaillog

import android.os.Bundle
import android.view.View
import com.renrofen.textme3.TextMeUp
import com.renrofen.textme3.database.gen.Conversation
import com.renrofen.textme3.model.BundleHolder

/**
 * Posts the conversation id on the event bus with auto call turned off.
 */
class CallButtonClickListener(private val conversation: Conversation) : View.OnClickListener {

    /**
     * A fresh Bundle is built on every click, so nothing carries over between posts.
     */
    override fun onClick(v: View) {
        val bundle = Bundle()
        bundle.putString("conversation_id", conversation.conversationId)
        bundle.putBoolean("auto_call", false)
        TextMeUp.getEventBus().post(BundleHolder(bundle))
    }
}
