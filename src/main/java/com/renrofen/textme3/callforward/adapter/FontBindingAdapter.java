/*
 * Passes a TextView and a StoreTextResponse font family unchanged to the shared binding adapter,
 * so that method's handling of each value, null included, applies here too.
 */
package com.renrofen.textme3.callforward.adapter;

import android.widget.TextView;

import com.renrofen.textme3.callforward.binding.BindingAdapters;
import com.renrofen.textme3.store.billing.StoreTextResponse;

/**
 * Binding entry for text fonts; the work is in {@link BindingAdapters#setFontFamily}.
 */
public class FontBindingAdapter {

    public static void setFontFamily(TextView view, StoreTextResponse.FontFamily fontFamily) {
        BindingAdapters.setFontFamily(view, fontFamily);
    }
}
