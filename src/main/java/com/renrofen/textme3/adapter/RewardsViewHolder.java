/*
 * Wraps the rewards card's root view; the card has no fields to bind.
 */
package com.renrofen.textme3.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RewardsViewHolder extends RecyclerView.ViewHolder {

    public RewardsViewHolder(View itemView) {
        super(itemView);
    }

}
