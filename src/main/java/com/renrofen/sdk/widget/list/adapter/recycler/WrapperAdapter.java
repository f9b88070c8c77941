/*
 * Passes every RecyclerView adapter call through to a wrapped adapter and relays that adapter's
 * change notifications to the wrapper's own observers. A change in the wrapped adapter goes to the
 * inner WrapperObserver, then to the final package-level callbacks, then to the protected dispatch
 * methods, which call notify on the wrapper. Subclasses can change how notifications are forwarded
 * by overriding the dispatch methods. release() detaches the observer and clears the wrapped
 * adapter; the delegating methods read it without a null check, so they must not be called
 * afterwards.
 */
package com.renrofen.sdk.widget.list.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class WrapperAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "com.renrofen.sdk.widget.list.adapter.h.b";

    /**
     * Registered with the wrapped adapter from construction until release.
     */
    private WrapperObserver observer;
    private RecyclerView.Adapter<VH> wrapped;

    /**
     * Holds the wrapper only weakly, so the wrapped adapter's reference to this observer does not
     * keep the wrapper alive; once the wrapper is collected, notifications are dropped.
     */
    private static final class WrapperObserver<VH extends RecyclerView.ViewHolder> extends RecyclerView.AdapterDataObserver {

        private WeakReference<WrapperAdapter<VH>> adapterRef;

        public WrapperObserver(WrapperAdapter<VH> parent) {
            adapterRef = new WeakReference<WrapperAdapter<VH>>(parent);
        }

        @Override
        public void onChanged() {
            WrapperAdapter<VH> wrapper = adapterRef.get();
            if (wrapper != null) {
                wrapper.onDataChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            WrapperAdapter<VH> wrapper = adapterRef.get();
            if (wrapper != null) {
                wrapper.onItemRangeChanged2(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            WrapperAdapter<VH> wrapper = adapterRef.get();
            if (wrapper != null) {
                wrapper.onItemRangeInserted2(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            WrapperAdapter<VH> wrapper = adapterRef.get();
            if (wrapper != null) {
                wrapper.onItemRangeRemoved2(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            WrapperAdapter<VH> wrapper = adapterRef.get();
            if (wrapper != null) {
                wrapper.onItemRangeMoved2(fromPosition, toPosition, itemCount);
            }
        }
    }


    /**
     * Constructor
     *
     * @param wrapped Wrapped adapter
     */
    public WrapperAdapter(RecyclerView.Adapter<VH> wrapped) {
        this.wrapped = wrapped;
        // The observer is registered before the stable-id flag is copied, so changes from the
        // wrapped adapter are relayed from construction on.
        this.observer = new WrapperObserver<>(this);
        this.wrapped.registerAdapterDataObserver(observer);
        // The base method is called directly, because the overridden setHasStableIds would push
        // the flag back into the wrapped adapter.
        super.setHasStableIds(this.wrapped.hasStableIds());
    }

    /**
     * Releases the wrapped adapter and unregisters from the adapter observer.
     */
    public void release() {
        Log.d(TAG, "release");
        // onRelease runs before the observer is removed, while getWrapped still returns the
        // adapter.
        onRelease();
        // The checks let a second release do nothing beyond logging and calling onRelease again.
        if (wrapped != null && observer != null) {
            wrapped.unregisterAdapterDataObserver(observer);
        }
        wrapped = null;
        observer = null;
    }

    /**
     * @return The wrapped adapter
     */
    public RecyclerView.Adapter<VH> getWrapped() {
        // Null after release.
        return wrapped;
    }

    //
    // Delegation calls and dispatch methods to RecyclerView...
    //

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrapped.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrapped.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        wrapped.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        wrapped.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(VH holder) {
        wrapped.onViewRecycled(holder);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        // The wrapped adapter refuses the change while observed, so our observer steps aside.
        wrapped.unregisterAdapterDataObserver(observer);
        // The finally block re-registers the observer even if the wrapped adapter throws, so
        // relaying resumes either way.
        try {
            wrapped.setHasStableIds(hasStableIds);
        } finally {
            wrapped.registerAdapterDataObserver(observer);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder");
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int index) {
        Log.d(TAG, "onBindViewHolder at " + index + " " + holder.toString());
        wrapped.onBindViewHolder(holder, index);
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount: "+wrapped.getItemCount());
        return wrapped.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The wrapped adapter is asked for the id twice, once for the log and once for the result.
        Log.d(TAG, "getItemId: "+wrapped.getItemId(position));
        return wrapped.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        Log.d(TAG, "getItemViewType: "+wrapped.getItemViewType(position));
        return wrapped.getItemViewType(position);
    }

    //
    // Dispatch methods to dispatch data changes to RecyclerView
    //

    protected void dispatchDataSetChanged() {
        notifyDataSetChanged();
    }

    protected void dispatchItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    protected void dispatchItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    protected void dispatchItemRangeRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    protected void dispatchItemMoved(int fromPosition, int toPosition, int itemCount) {
        // notifyItemMoved takes no count, so only single-item moves can be relayed; a move of 3
        // items throws.
        if (itemCount != 1) {
            throw new IllegalStateException("itemCount should be always 1  (actual: " + itemCount + ")");
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    //
    // Callbacks to dispatch changes
    //

    final void onDataChanged() {
        dispatchDataSetChanged();
    }

    final void onItemRangeChanged2(int positionStart, int itemCount) {
        dispatchItemRangeChanged(positionStart, itemCount);
    }

    final void onItemRangeInserted2(int positionStart, int itemCount) {
        dispatchItemRangeInserted(positionStart, itemCount);
    }

    final void onItemRangeRemoved2(int positionStart, int itemCount) {
        dispatchItemRangeRemoved(positionStart, itemCount);
    }

    final void onItemRangeMoved2(int fromPosition, int toPosition, int itemCount) {
        dispatchItemMoved(fromPosition, toPosition, itemCount);
    }

    /**
     * Empty hook for subclasses, run at the start of release.
     */
    protected void onRelease() {
    }
}
