/*
 * The drag contract: the adapter decides where a drag may start and what its limits are, and it
 * applies the resulting moves.
 */
package com.renrofen.sdk.widget.list.adapter.drag;

/**
 * An adapter whose rows the user can drag to reorder.
 */
public interface DragAdapter<VH> {

    boolean onCheckCanStartDrag(VH holder, int position, int x, int y);

    DragOptions getDragOptions(VH holder, int position);

    void onMoveItem(int fromPosition, int toPosition);
}
