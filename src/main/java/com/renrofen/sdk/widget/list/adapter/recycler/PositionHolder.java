package com.renrofen.sdk.widget.list.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrofen.sdk.widget.list.adapter.position.PositionAware;

/**
 * ViewHolder that keeps an index set from outside through PositionAware. It is 0 until setIndex is
 * called.
 */
public abstract class PositionHolder extends RecyclerView.ViewHolder implements PositionAware{


    private int index;

    public PositionHolder(View itemView) {

        super(itemView);
    }


    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return  index;
    }
}
