/*
 * Base RecyclerView adapter over a list of items that only supplies the item count; subclasses
 * create and bind the view holders, using the optional context.
 */
package com.renrofen.sdk.widget.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected boolean hasList;
    protected Collection<T> collection;
    protected List<T> list;

    protected Context context;

    public List<T> getItems() {
        return list;
    }

    public BaseListAdapter(List<T> list) {
        this(null, list);
    }

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.hasList = this.list != null;
    }

    /**
     * hasList is fixed at construction, so an adapter built with a null list reports 0 even if
     * list or collection is assigned later; a non-null collection is counted in place of list.
     */
    @Override
    public int getItemCount() {
        if (hasList) {
            if (collection != null) {
                return collection.size();
            } else if (list != null) {
                return list.size();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }
}
