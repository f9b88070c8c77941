package com.renrofen.sdk.impl.fragment;

import com.renrofen.sdk.widget.color.ColorPickerCircle;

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
        fragment.init(titleId, colors, selectedColor, columns, size);
        return fragment;
    }

    public ColorPickerFragment setListener(ColorPickerCircle.OnColorSelectedListener listener) {
        setColorListener(listener);
        return this;
    }
}
