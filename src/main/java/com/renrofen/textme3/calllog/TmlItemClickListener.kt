/*
 * Handles a tap on a store-layout item. It posts an analytics event only when the item has
 * analytics params, then opens the item's product deep link, if any, through DeepLinkHandler with
 * the row's context.
 */
package com.renrofen.textme3.calllog

import android.view.View
import com.renrofen.textme3.DeepLinkHandler
import com.renrofen.textme3.TextMeUp
import com.renrofen.textme3.api.tml.ui.TMLViewHolder
import com.renrofen.textme3.model.AnalyticsEvent2
import com.renrofen.textme3.store.billing.StoreLayoutResponse

class TmlItemClickListener(private val item: StoreLayoutResponse, private val holder: TMLViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {

        // Send the item's analytics event, tml_item_clicked by default
        item.analyticsParam?.let {
            val tmlItemAnalyticsEvent = AnalyticsEvent2(item.analyticsEventName ?: "tml_item_clicked")
            tmlItemAnalyticsEvent.setParams(it)
            // The action is set only when the item has an identifier.
            item.identifier?.apply {
                tmlItemAnalyticsEvent.action = this
            }
            TextMeUp.getAdBus().post(tmlItemAnalyticsEvent)
        }

        // handle deeplink from store_layout response
        item.getDeeplinkWithProductId()?.let {
            DeepLinkHandler.open(holder.itemView.context, it)
        }
    }
}
