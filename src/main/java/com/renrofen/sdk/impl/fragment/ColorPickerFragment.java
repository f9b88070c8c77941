/*
 * Configures the color picker dialog fragment. A factory passes all options to init in one call,
 * and onCreate forces the fragment to show as a dialog. setListener attaches the color listener,
 * and also calls setPhoneNumber with the listener's number when the listener is a
 * PhoneNumberDetailsFragment.
 */
package com.renrofen.sdk.impl.fragment;

import android.os.Bundle;

import com.renrofen.sdk.widget.color.ColorPickerCircle;
import com.renrofen.textme3.fragment.phone.PhoneNumberDetailsFragment;

import java.util.HashMap;

/**
 * The color picker as the screens open it: title, colors by name, the selected one, and the
 * palette's columns and swatch size.
 */
public class ColorPickerFragment extends ColorPickerDialogFragment {

    public static final String TAG = ColorPickerFragment.class.getName();

    public static ColorPickerFragment newInstance(int titleId, HashMap<String, Integer> colors,
                                                  String selectedColor, int columns, int size) {
        ColorPickerFragment fragment = new ColorPickerFragment();
        // init receives the options exactly as the caller passed them; this class adds no checks
        // of its own.
        fragment.init(titleId, colors, selectedColor, columns, size);
        return fragment;
    }

    /** Screens forward it into their container; it still shows as the dialog that holds the palette. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so this value wins over anything set earlier in the call.
        setShowsDialog(true);
    }

    public ColorPickerFragment setListener(ColorPickerCircle.OnColorSelectedListener listener) {
        setColorListener(listener);
        // A number's details ask for its colour: the pick recolours that number.
        if (listener instanceof PhoneNumberDetailsFragment) {
            setPhoneNumber(((PhoneNumberDetailsFragment) listener).getPhoneNumber());
        }
        return this;
    }
}
