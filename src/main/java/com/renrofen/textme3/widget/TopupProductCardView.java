/*
 * A card variant of TopupProductCardContentView that inflates the topup_product_card layout and
 * can add 4 dp of extra padding on either side.
 */
package com.renrofen.textme3.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renrofen.textme3.R;

public class TopupProductCardView extends TopupProductCardContentView {

    public TopupProductCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void padRight() {
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 4 dp to pixels, rounding to nearest: a density of 2.0 gives 8.5, which the cast
        // turns into 8. The pixels are added to the current padding, so repeated calls add up.
        int pixels = (int) (4 * scale + 0.5f);

        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight() + pixels, this.getPaddingBottom());
    }

    public void padLeft() {
        final float scale = getResources().getDisplayMetrics().density;
        int pixels = (int) (4 * scale + 0.5f);

        this.setPadding(this.getPaddingLeft() + pixels, this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.topup_product_card;
    }

}
