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

    /**
     * The drag state of the row, as the drag in progress sets it (0 when not dragged).
     */
    private int dragStateFlags;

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

    public int getDragStateFlags() {
        return dragStateFlags;
    }

    public void setDragStateFlags(int dragStateFlags) {
        this.dragStateFlags = dragStateFlags;
    }
}
