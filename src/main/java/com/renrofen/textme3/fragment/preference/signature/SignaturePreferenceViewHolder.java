/*
 * Holds the views of one signature settings row, looked up once when the holder is made, so
 * binding a row later only sets their content.
 */
package com.renrofen.textme3.fragment.preference.signature;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * A row of the signature settings: title, optional subtitle, enable switch and separator.
 */
public class SignaturePreferenceViewHolder extends RecyclerView.ViewHolder {

    final TextView title;
    final TextView subtitle;
    final CompoundButton enableSwitch;
    final View separator;

    public SignaturePreferenceViewHolder(View itemView) {
        super(itemView);
        // The casts assume the layout's ids name a TextView and a CompoundButton; a row layout
        // without one of these ids leaves that field null.
        title = (TextView) itemView.findViewById(com.renrofen.textme3.R.id.item_title);
        subtitle = (TextView) itemView.findViewById(com.renrofen.textme3.R.id.subtitle);
        enableSwitch = (CompoundButton) itemView.findViewById(com.renrofen.textme3.R.id.option_switch);
        separator = itemView.findViewById(com.renrofen.textme3.R.id.separator);
    }
}
