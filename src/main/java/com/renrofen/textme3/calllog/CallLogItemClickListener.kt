/*
 * Turns a tap on a call-log row into a CallEvent for that conversation and item, with the
 * "call_log" source string, posted on the event bus.
 */
package com.renrofen.textme3.calllog

import android.view.View
import com.renrofen.textme3.TextMeUp
import com.renrofen.textme3.database.gen.Conversation
import com.renrofen.textme3.model.CallEvent

class CallLogItemClickListener(private val conversation: Conversation, private val item: CallLogViewModel.CallLogItem) : View.OnClickListener {

    override fun onClick(view: View) {
        val callEvent = CallEvent(conversation, "call_log", item)
        TextMeUp.getEventBus().post(callEvent)
    }
}
