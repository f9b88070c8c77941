/*
 * Recipients field with no behavior of its own; chip handling and the delete listener all come
 * from RecipientEditTextView.
 */
package com.renrofen.sdk.widget.chip;

import android.content.Context;
import android.util.AttributeSet;

import com.renrofen.sdk.widget.chips.RecipientEditTextView;

/**
 * The chat's recipients field (a {@link RecipientEditTextView}).
 */
public class ChipsInput extends RecipientEditTextView {

    public ChipsInput(Context context) {
        super(context);
    }

    public ChipsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
