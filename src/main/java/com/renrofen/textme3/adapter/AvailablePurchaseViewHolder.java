/*
 * Looks up every view a product row can show once, when the holder is built, so binding code reads
 * plain fields instead of searching the row again. findViewById returns null for any id the
 * inflated layout lacks, so a field stays null for layouts without that view, and binding code
 * must test it before use.
 */
package com.renrofen.textme3.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.textme3.R;

/**
 * Holder of one purchasable product row. Title, description and price are in every product
 * layout; the other views only in some, and are null where the layout lacks them.
 */
public class AvailablePurchaseViewHolder extends RecyclerView.ViewHolder {

    public final TextView productTitle;
    public final TextView productDescription;
    public final TextView productPrice;
    public final TextView productValue;
    public final View dataRewardsBadge;
    public final View productBadge;
    public final CardView badgeContainer;
    public final ImageView productImage;
    public final View sectionContainer;
    public final TextView sectionTitle;

    public AvailablePurchaseViewHolder(View itemView) {
        super(itemView);
        productTitle = (TextView) itemView.findViewById(R.id.product_title);
        productDescription = (TextView) itemView.findViewById(R.id.product_description);
        productPrice = (TextView) itemView.findViewById(R.id.product_price);
        productValue = (TextView) itemView.findViewById(R.id.product_value);
        // dataRewardsBadge, productBadge and sectionContainer are kept as plain View, so any view
        // type may carry those ids; the cast fields throw ClassCastException if the layout puts
        // another view type under their id.
        dataRewardsBadge = itemView.findViewById(R.id.data_rewards_badge);
        productBadge = itemView.findViewById(R.id.product_badge);
        badgeContainer = (CardView) itemView.findViewById(R.id.badge_container);
        productImage = (ImageView) itemView.findViewById(R.id.product_image);
        sectionContainer = itemView.findViewById(R.id.section_container);
        sectionTitle = (TextView) itemView.findViewById(R.id.section_title);
    }
}
