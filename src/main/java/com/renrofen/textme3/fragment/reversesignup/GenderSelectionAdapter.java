/*
 * Shows one radio button per option and keeps a single selected position across rebinds;
 * getSelectedOption reads it back, and stays null until the user clicks a row.
 */
package com.renrofen.textme3.fragment.reversesignup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.List;

/**
 * The sign-up dialog's list of options (genders), one radio button each; a click selects it.
 */
public class GenderSelectionAdapter extends RecyclerView.Adapter<GenderSelectionAdapter.OptionHolder> {

    static class OptionHolder extends RecyclerView.ViewHolder {
        final RadioButton button;

        OptionHolder(RadioButton button) {
            super(button);
            this.button = button;
        }
    }

    private final List<String> options;
    /**
     * -1 means nothing is selected; any other value is an index into options.
     */
    private int selectedPosition = -1;

    public GenderSelectionAdapter(List<String> options) {
        this.options = options;
    }

    public String getSelectedOption() {
        return selectedPosition >= 0 ? options.get(selectedPosition) : null;
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RadioButton button = new RadioButton(parent.getContext());
        button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OptionHolder(button);
    }

    @Override
    public void onBindViewHolder(final OptionHolder holder, int position) {
        holder.button.setText(options.get(position));
        // The checked state comes only from selectedPosition, so a recycled button never keeps
        // another row's check.
        holder.button.setChecked(position == selectedPosition);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 0 selected, clicking row 2 sets selectedPosition to 2 and
                // rebinds rows 0 and 2, so row 0 is unchecked and row 2 checked. The adapter
                // position is read at click time because the position given to onBindViewHolder
                // can be stale.
                int previous = selectedPosition;
                selectedPosition = holder.getAdapterPosition();
                if (previous >= 0) {
                    notifyItemChanged(previous);
                }
                notifyItemChanged(selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }
}
