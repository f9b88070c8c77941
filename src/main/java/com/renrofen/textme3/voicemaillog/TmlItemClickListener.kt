/*
 * Handles a tap on a TML item by posting an analytics event when one is configured and then
 * opening the layout's deeplink.
 */
package com.renrofen.textme3.voicemaillog

import android.view.View
import com.renrofen.textme3.DeepLinkHandler
import com.renrofen.textme3.TextMeUp
import com.renrofen.textme3.api.tml.ui.TMLViewHolder
import com.renrofen.textme3.model.AnalyticsEvent2
import com.renrofen.textme3.store.billing.StoreLayoutResponse

class TmlItemClickListener(val layout: StoreLayoutResponse, val holder: TMLViewHolder) :
        View.OnClickListener {

    override fun onClick(view: View?) {
        // An event is posted only when analyticsParam is set. Its name falls back to
        // tml_item_clicked, and the action is set only when identifier exists.
        layout.analyticsParam?.let {
            AnalyticsEvent2(layout.analyticsEventName
                    ?: "tml_item_clicked").setParams(it).apply {
                layout.identifier?.let { id ->
                    setAction(id)
                }
                TextMeUp.getAdBus().post(this)
            }
        }


        // The deeplink opens whether or not an analytics event was posted.
        layout.getDeeplinkWithProductId()?.let {
            DeepLinkHandler.open(holder.itemView.context, it)
        }
    }

}
