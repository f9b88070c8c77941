/*
 * Looks up the ad row's views once, when the holder is built. findViewById gives null for any id
 * the inflated layout lacks, so binding code must check each field before use.
 */
package com.renrofen.textme3.adapter.inbox.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.textme3.R;

/**
 * Holder of the inbox house ad row; each view may be missing from the ad layout.
 */
public class ViewHolderNativeHouseAd extends RecyclerView.ViewHolder {

    public final TextView title;
    public final TextView text;
    public final TextView nativeCta;
    public final ImageView nativeIcon;
    public final ImageView nativeMainImage;

    /**
     * A view found under one of these ids with a different type makes its cast throw
     * ClassCastException here.
     */
    public ViewHolderNativeHouseAd(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.native_title);
        text = (TextView) itemView.findViewById(R.id.native_text);
        nativeCta = (TextView) itemView.findViewById(R.id.native_cta);
        nativeIcon = (ImageView) itemView.findViewById(R.id.native_icon_image);
        nativeMainImage = (ImageView) itemView.findViewById(R.id.native_main_image);
    }
}
