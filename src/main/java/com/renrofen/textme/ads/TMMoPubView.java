/*
 * Banner view with only the two-argument constructor, the one that layout inflation uses.
 */
package com.renrofen.textme.ads;

import android.content.Context;
import android.util.AttributeSet;

import com.mopub.mobileads.MoPubView;

/** The app's MoPub banner view, as its layouts place it. */
public class TMMoPubView extends MoPubView {

    public TMMoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
