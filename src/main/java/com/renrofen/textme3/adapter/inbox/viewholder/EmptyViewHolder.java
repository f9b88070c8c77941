/*
 * Adds nothing to RecyclerView.ViewHolder; it only gives rows with no bound content a holder of
 * their own type.
 */
package com.renrofen.textme3.adapter.inbox.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a row that shows nothing to bind (empty ad slot, empty list footer).
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
