/*
 * Shows a row of related product cards in a RecyclerView, one card per ContentProduct in the fixed
 * list given to the constructor. The adapter callbacks forward to bindProduct and
 * createProductHolder, which inflate the card layout and pass each product to the inner
 * ViewHolder. The holder uses the list size and its own position to set card width and margins,
 * then fills the text and icon and sets a click that opens the product's deeplink and logs an
 * analytics event.
 */
package com.renrofen.textme3.store.newstore

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.sdk.util.device.DeviceHelper
import com.renrofen.sdk.util.support.color.DensityUtil
import com.renrofen.textme3.DeepLinkHandler
import com.renrofen.textme3.R
import com.renrofen.textme3.TextMeUp
import com.renrofen.textme3.model.AnalyticsEvent2
import com.renrofen.textme3.store.billing.StoreTextResponse
import com.renrofen.textme3.store.screen.model.ContentProduct

class RelatedProductsAdapter(val relatedProducts: List<ContentProduct>)
    : RecyclerView.Adapter<RelatedProductsAdapter.ProductViewHolder>() {

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        bindProduct(holder!!, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return createProductHolder(parent!!, viewType)
    }

    fun bindProduct(holder: ProductViewHolder, position: Int) {
        holder.bind(relatedProducts[position])
    }

    fun createProductHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_inapp_product_detail_related_product_item, parent, false)
        return ProductViewHolder(view)
    }

    override fun getItemCount(): Int {
        return relatedProducts.size
    }

    /**
     * Declared inner so that bind can read relatedProducts.size when sizing and spacing the cards.
     */
    inner class ProductViewHolder(view: View): RecyclerView.ViewHolder(view) {

        private val titleView: TextView = view.findViewById<TextView>(R.id.title)
        private val descriptionView: TextView = view.findViewById<TextView>(R.id.description)
        private val iconView: ImageView = view.findViewById<ImageView>(R.id.icon)

        fun bind(product: ContentProduct) {
            // These defaults are the first item's margins, wide start and small end; each later
            // branch overwrites only what differs.
            var startMargin = R.dimen.text_margin_horizontal
            var endMargin = R.dimen.text_margin_horizontal_small
            val cardView = itemView as CardView
            cardView.cardElevation = 0.0f
            cardView.setCardBackgroundColor(product.backgroundColorValue)
            val params = cardView.layoutParams as ViewGroup.MarginLayoutParams
            // A single product fills the screen width minus a wide margin on each side, instead of
            // using the capped card width.
            if (relatedProducts.size == 1) {
                startMargin = R.dimen.text_margin_horizontal
                endMargin = R.dimen.text_margin_horizontal
                params.width = (DeviceHelper.ScreenMetrics.getScreenWidth() - DensityUtil.getDimension(cardView.context, startMargin) - DensityUtil.getDimension(cardView.context, endMargin)).toInt()
            } else {
                // With three products, position 0 gets a wide start and a small end, position 1
                // small margins on both sides, and position 2 a small start and a wide end, so
                // only the outer edges of the row get the wide inset.
                when (adapterPosition) {
                    0 -> {
                        // first item keeps the wide start margin
                    }
                    relatedProducts.size - 1 -> {
                        startMargin = R.dimen.text_margin_horizontal_small
                        endMargin = R.dimen.text_margin_horizontal
                    }
                    else -> startMargin = R.dimen.text_margin_horizontal_small
                }
                // screen width in dp minus fixed insets, at most 296dp
                params.width = DensityUtil.dpToPx(Math.min((DeviceHelper.ScreenMetrics.getScreenWidthDp() - 16 - 48).toFloat(),296.0f))
            }
            // Only the start and end margins change here; top and bottom keep their values. As for
            // width, a 360dp screen gives 360 - 16 - 48 = 296dp, and a 411dp screen gives 347dp,
            // which is capped at 296dp.
            params.setMargins(DensityUtil.getDimension(cardView.context, startMargin).toInt(),params.topMargin, DensityUtil.getDimension(cardView.context, endMargin).toInt(), params.bottomMargin)
            // The layout params were changed in place, so a new layout pass is requested for the
            // changes to take effect.
            cardView.requestLayout()
            // A missing title or description clears the view, since holders are recycled.
            val title = product.title as? StoreTextResponse
            if (title != null) StoreTextViewKt.setStoreTextResponse(titleView, title, null) else titleView.text = null
            val description = product.description as? StoreTextResponse
            if (description != null) StoreTextViewKt.setStoreTextResponse(descriptionView, description, null) else descriptionView.text = null
            product.icon?.loadInto(iconView.context, iconView)
            // Each bind replaces the listener, so a click acts on the product that is currently
            // bound. It opens the deeplink first, then posts recommended_offer_clicked with the
            // product id as the action.
            itemView.setOnClickListener {
                DeepLinkHandler.open(itemView.context, product.deeplink)
                TextMeUp.getAdBus().post(AnalyticsEvent2("recommended_offer_clicked")
                        .setAction(product.id)
                        .setParams(product.analyticsParams))
            }
        }
    }
}
