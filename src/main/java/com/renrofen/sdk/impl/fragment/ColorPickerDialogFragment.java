/*
 * Shows a dialog with a grid of named colors and reports which name the user picks. Title, column
 * count and cell size travel in the fragment arguments, while the color map and current selection
 * live in fields that onSaveInstanceState writes out and onCreate reads back. Until a color map is
 * present the layout's progress bar stays up, and showPalette swaps it for the drawn palette. A
 * pick goes to the set listener and to a target fragment that implements the listener, and the
 * palette is redrawn. If a phone number was set, the dialog is dismissed and a
 * PhoneNumberChangedEvent is posted on the event bus.
 */
package com.renrofen.sdk.impl.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.event.PhoneNumberChangedEvent;
import com.renrofen.sdk.widget.color.ColorPickerCircle;
import com.renrofen.sdk.widget.color.ColorPickerPalette;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.HashMap;

public class ColorPickerDialogFragment extends DialogFragment implements ColorPickerCircle.OnColorSelectedListener {

    public static final String TAG = "com.renrofen.sdk.impl.fragment.a";

    protected AlertDialog dialog;
    private ProgressBar progressBar;
    private ColorPickerPalette palette;
    protected int titleId = R.string.bundle_id;
    protected int columns;
    protected int size;
    /**
     * Optional extra receiver of picks, called before any target fragment.
     */
    protected ColorPickerCircle.OnColorSelectedListener colorListener;


    /**
     * Keyed by color name, which is what listeners receive; stays null until setColors or restored
     * state supplies it.
     */
    protected HashMap<String, Integer> colors = null;
    protected String selectedColor;
    /**
     * When set, a pick is turned into a change event for this number; when null the dialog just
     * closes.
     */
    private PhoneNumber phoneNumber;

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public ColorPickerDialogFragment setColorListener(ColorPickerCircle.OnColorSelectedListener listener) {
        this.colorListener = listener;
        return this;
    }

    public static ColorPickerDialogFragment newInstance(int titleId, HashMap<String, Integer> colors,
                                                        String selectedColor, int columns, int size) {
        ColorPickerDialogFragment ret = new ColorPickerDialogFragment();
        ret.init(titleId, colors, selectedColor, columns, size);
        return ret;
    }

    /**
     * Arguments go into the bundle, but colors and selection only into fields, so those two
     * survive recreation only through onSaveInstanceState.
     */
    public void init(int titleId, HashMap<String, Integer> colors,
                     String selectedColor, int columns, int size) {
        setArgs(titleId, columns, size);
        setColors(colors, selectedColor);
    }

    public void setArgs(int titleId, int columns, int size) {
        // A fresh bundle is built on each call, so earlier argument values are replaced, not
        // merged.
        Bundle bundle = new Bundle();
        bundle.putInt("title_id", titleId);
        bundle.putInt("columns", columns);
        bundle.putInt("size", size);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments titleId keeps its initial string and columns and size stay 0.
        if (getArguments() != null) {
            titleId = getArguments().getInt("title_id");
            columns = getArguments().getInt("columns");
            size = getArguments().getInt("size");
        }
        if (savedInstanceState != null) {
            // The cast matches the HashMap stored under the same key in onSaveInstanceState.
            colors = (HashMap<String, Integer>) savedInstanceState.getSerializable("colors");
            selectedColor = savedInstanceState.getString("selected_color");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_color_picker_dialog, null);
        progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
        palette = (ColorPickerPalette) view.findViewById(R.id.color_picker);
        // Passing this fragment as the listener routes every cell tap back through
        // onColorSelected.
        palette.init(size, columns, this);

        // With no colors yet the progress bar remains; a later setColors only redraws, so the
        // caller must also call showPalette to hide it.
        if (colors != null) {
            showPalette();
        }

        dialog = new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setView(view)
                .create();

        return dialog;
    }

    @Override
    public void onColorSelected(String name) {

        // Notification order is the set listener first, then the target fragment, then the local
        // redraw.
        if (colorListener != null) {
            colorListener.onColorSelected(name);
        }
        if (getTargetFragment() instanceof ColorPickerCircle.OnColorSelectedListener) {
            ColorPickerCircle.OnColorSelectedListener listener =
                    (ColorPickerCircle.OnColorSelectedListener) getTargetFragment();
            listener.onColorSelected(name);
        }
        // Compares references, not contents; a new pick is stored and the palette redrawn to mark
        // it.
        if (name != selectedColor) {
            selectedColor = name;
            palette.drawPalette(colors, selectedColor);
        }

        // Apply the selected color to the phone number
        if (phoneNumber == null) {
            dismiss();
            return;
        }
        // The color is set on the object PhoneNumber.from returns, not through the phoneNumber
        // field.
        PhoneNumber userPhone = PhoneNumber.from(phoneNumber);
        userPhone.setColor(name);

        // The dialog is dismissed before the event is posted.
        dismiss();

        // Send a color changed Event
        postToBus(TextMeUp.getEventBus(), new PhoneNumberChangedEvent(userPhone));

    }

    public void showPalette() {
        // Does nothing until onCreateDialog has looked up both views.
        if (progressBar != null && palette != null) {
            progressBar.setVisibility(View.GONE);
            refreshPalette();
            palette.setVisibility(View.VISIBLE);
        }
    }

    public void setColors(HashMap<String, Integer> colors, String selectedColor) {

        // Reference checks: passing the same map again, even after changing its contents, skips
        // the redraw.
        if (this.colors != colors || this.selectedColor != selectedColor) {
            this.colors = colors;
            this.selectedColor = selectedColor;
            refreshPalette();
        }
    }

    private void refreshPalette() {
        // Drawing waits until both the palette view and the color map exist.
        if (palette != null && colors != null) {
            palette.drawPalette(colors, selectedColor);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null map is stored as null, and onCreate then leaves colors null.
        outState.putSerializable("colors", colors);
        outState.putString("selected_color", selectedColor);
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    // Posts the event through SafeDK's measured Otto call
    public static void postToBus(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // Every call is logged, but the event is dropped without posting when Otto is reported
        // disabled.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        // Timing brackets just the post call; an exception from a subscriber skips stopMeasure.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

}
