/*
 * Settings dialog preference that picks the app-lock timeout with a NumberPicker bounded to 0
 * through 10. The dialog shows the current value when one is known. On the positive button, the
 * picked number is persisted under this preference's key, reported to change listeners and passed
 * to the app lock manager as its timeout. The initial value comes from the persisted int or from
 * the XML default, which itself falls back to 1.
 */
package com.renrofen.sdk.applock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.R;

public class PassCodeNumberPickerPreference extends DialogPreference {

    /**
     * Null until onSetInitialValue has run; the picker then keeps its own starting value.
     */
    Integer value;
    NumberPicker picker;
    private int maxValue = 10;
    private int minValue = 0;

    public PassCodeNumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.number_picker_dialog);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        picker = (NumberPicker)view.findViewById(R.id.number_picker);
        picker.setMaxValue(maxValue);
        picker.setMinValue(minValue);
        if (value != null)
            picker.setValue(value);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Cancel or dismissal leave the value, the stored preference and the lock timeout
        // unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            value = picker.getValue();

            persistInt(value);
            callChangeListener(value);
            // The controller treats this number as seconds in the background before the lock
            // returns.
            AbstractBaseApplication.getAppLockManager().setTimeout(value.intValue());
        }
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        int defValue = 1;
        if (defaultValue instanceof Number) {
            defValue = (int)defaultValue;
        } else if (defaultValue != null) {
            defValue = Integer.parseInt(defaultValue.toString());
        }

        // defValue is used only as the fallback for the persisted lookup. Without restoring, the
        // raw default object is used, so a null default leaves value null.
        if (restorePersistedValue) {
            value = getPersistedInt(defValue);
        } else {
            value = (Integer)defaultValue;
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the XML default value as an int, falling back to 1 when none is set.
        return a.getInt(index, 1);
    }
}
