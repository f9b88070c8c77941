/*
 * A circle built in code: an oval GradientDrawable in the given color as background, with a
 * white-tinted check image over it only when created checked. The checked state is fixed at
 * construction, so showing a new selection means building new circles; a click reports the name
 * passed in.
 */
package com.renrofen.sdk.widget.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One color of the picker: a filled circle, marked when it is the selected color. A click tells
 * the listener the color's name.
 */
public class ColorPickerCircle extends FrameLayout {

    public interface OnColorSelectedListener {
        void onColorSelected(String name);
    }

    public ColorPickerCircle(Context context, final String name, int color, boolean checked, final OnColorSelectedListener listener) {
        super(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        setBackground(circle);
        if (checked) {
            ImageView check = new ImageView(context);
            check.setImageResource(android.R.drawable.checkbox_on_background);
            // Tinted white so the mark stands out on the colored fill.
            check.setColorFilter(Color.WHITE);
            addView(check, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, clicks do nothing.
                if (listener != null) {
                    listener.onColorSelected(name);
                }
            }
        });
    }
}
