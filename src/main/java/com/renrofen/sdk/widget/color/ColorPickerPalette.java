/*
 * Lays out named colors as a grid of circle views, with a fixed number of circles per row. init
 * must run first: it converts the circle size from dp to pixels and stores the column count and
 * the listener that every circle gets. drawPalette then rebuilds the whole grid from a
 * name-to-color map.
 */
package com.renrofen.sdk.widget.color;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The picker's table of colors, a given number of columns wide, each a circle of the given size
 * (dp).
 */
public class ColorPickerPalette extends TableLayout {

    private int sizePx;
    private int columns;
    private ColorPickerCircle.OnColorSelectedListener listener;

    public ColorPickerPalette(Context context) {
        super(context);
    }

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int size, int columns, ColorPickerCircle.OnColorSelectedListener listener) {
        // Example: a size of 40 on a screen of density 2 gives 80 px, and drawPalette then uses a
        // quarter of that, 20 px, as each circle's margin on every side.
        this.sizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
        // Kept at 1 or more so that the i % columns test in drawPalette never divides by zero.
        this.columns = Math.max(1, columns);
        this.listener = listener;
    }

    /**
     * Draws the colors, sorted by name, the selected one marked.
     */
    public void drawPalette(HashMap<String, Integer> colors, String selectedColor) {
        // Each call starts from an empty table, so calling it again replaces the grid instead of
        // adding to it.
        removeAllViews();
        List<String> names = new ArrayList<>(colors.keySet());
        Collections.sort(names);
        TableRow row = null;
        int margin = sizePx / 4;
        for (int i = 0; i < names.size(); i++) {
            // A new row opens at every multiple of columns: 7 colors in 3 columns give rows of 3,
            // 3 and 1.
            if (i % columns == 0) {
                row = new TableRow(getContext());
                addView(row);
            }
            String name = names.get(i);
            // A null selectedColor matches no name, so no circle is marked.
            ColorPickerCircle circle = new ColorPickerCircle(getContext(), name, colors.get(name), name.equals(selectedColor), listener);
            TableRow.LayoutParams params = new TableRow.LayoutParams(sizePx, sizePx);
            params.setMargins(margin, margin, margin, margin);
            row.addView(circle, params);
        }
    }
}
