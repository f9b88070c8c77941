/*
 * Builds its two labels in code, then fills them from a fixed id-to-text table whenever its id
 * becomes known: after XML inflation and on every setId. An id outside the table gives two empty
 * labels, so the key shows nothing.
 */
package com.renrofen.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.textme3.R;

/**
 * A dial pad key: its character in large (the upper text) over the letters it stands for. The
 * key is told by its id (R.id.button0 to button9, button_star, button_diez).
 */
public class PadButton extends LinearLayout {

    private final TextView upperText;
    private final TextView lowerText;

    public PadButton(Context context) {
        this(context, null);
    }

    public PadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        upperText = new TextView(context);
        // Sizes are in scaled pixels, so they follow the user's font size setting.
        upperText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        upperText.setGravity(Gravity.CENTER);
        lowerText = new TextView(context);
        lowerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        lowerText.setGravity(Gravity.CENTER);
        addView(upperText);
        addView(lowerText);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // For keys declared in XML, this is where the labels are first set from the inflated id.
        bindKey();
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        bindKey();
    }

    private void bindKey() {
        // Guards against a call made before this constructor has created the labels, while
        // upperText is still null.
        if (upperText == null) {
            return;
        }
        // For example, an id of R.id.button7 gives "7" over "PQRS".
        String[] key = keyFor(getId());
        upperText.setText(key[0]);
        lowerText.setText(key[1]);
    }

    private static String[] keyFor(int id) {
        if (id == R.id.button0) return new String[]{"0", "+"};
        if (id == R.id.button1) return new String[]{"1", ""};
        if (id == R.id.button2) return new String[]{"2", "ABC"};
        if (id == R.id.button3) return new String[]{"3", "DEF"};
        if (id == R.id.button4) return new String[]{"4", "GHI"};
        if (id == R.id.button5) return new String[]{"5", "JKL"};
        if (id == R.id.button6) return new String[]{"6", "MNO"};
        if (id == R.id.button7) return new String[]{"7", "PQRS"};
        if (id == R.id.button8) return new String[]{"8", "TUV"};
        if (id == R.id.button9) return new String[]{"9", "WXYZ"};
        if (id == R.id.button_star) return new String[]{"*", ""};
        if (id == R.id.button_diez) return new String[]{"#", ""};
        return new String[]{"", ""};
    }

    public void setUpperTextColor(int color) {
        // Only the large character changes color; the letters keep theirs.
        upperText.setTextColor(color);
    }
}
