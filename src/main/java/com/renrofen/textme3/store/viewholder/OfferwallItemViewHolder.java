/*
 * Looks up every view of an offer row once, in the constructor, and hands them out through
 * getters, so the binding code fills a recycled row without searching the tree again. Because all
 * offer styles use the same ids, one holder class serves any of their layouts. A layout without
 * one of the ids leaves that field null, and its getter returns null. The icon has no getter: only
 * bindIcon touches it, setting the image, its visibility and its round background together.
 */
package com.renrofen.textme3.store.viewholder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrofen.textme3.R;

/**
 * One offer of the offer wall: title, description, picture (with its loading progress), icon,
 * call to action, banner and badge. The layouts of the four offer styles share these views.
 */
public class OfferwallItemViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final TextView descriptionView;
    private final View ctaLayout;
    private final TextView ctaView;
    private final ImageView imageView;
    private final ProgressBar progressView;
    private final ImageView iconView;
    private final View backgroundView;
    private final TextView bannerView;
    private final TextView badgeView;

    public OfferwallItemViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the view under that id is of the declared type; a different type
        // throws ClassCastException while the holder is built.
        titleView = (TextView) itemView.findViewById(R.id.offerwall_title);
        descriptionView = (TextView) itemView.findViewById(R.id.offerwall_description);
        ctaLayout = itemView.findViewById(R.id.offerwall_cta_layout);
        ctaView = (TextView) itemView.findViewById(R.id.offerwall_cta);
        imageView = (ImageView) itemView.findViewById(R.id.offerwall_image);
        progressView = (ProgressBar) itemView.findViewById(R.id.offerwall_progress);
        iconView = (ImageView) itemView.findViewById(R.id.offerwall_icon);
        backgroundView = itemView.findViewById(R.id.offerwall_background);
        bannerView = (TextView) itemView.findViewById(R.id.offerwall_banner);
        badgeView = (TextView) itemView.findViewById(R.id.offerwall_badge);
    }

    /** Shows the drawable (none when 0) on a round background of the given colour (none when 0). */
    public void bindIcon(Context context, int iconId, int backgroundColor) {
        // Resource ids are never 0, so 0 means no icon; GONE also frees the icon's space in the
        // row.
        if (iconId == 0) {
            iconView.setVisibility(View.GONE);
            // The background is left as it was, which does not matter because the icon is hidden.
            return;
        }
        // Set explicitly because holders are recycled: a row that hid its icon earlier would
        // otherwise stay hidden.
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(iconId);
        // Colour 0 is fully transparent, so it is treated as no background.
        if (backgroundColor != 0) {
            // A new drawable is made on each bind, so every icon owns its colour and none is
            // shared between rows.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(backgroundColor);
            iconView.setBackground(circle);
        } else {
            // Cleared so a recycled row does not keep the previous offer's circle.
            iconView.setBackground(null);
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public View getCtaLayout() {
        return ctaLayout;
    }

    public TextView getCtaView() {
        return ctaView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ProgressBar getProgressView() {
        return progressView;
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public TextView getBannerView() {
        return bannerView;
    }

    public TextView getBadgeView() {
        return badgeView;
    }
}
