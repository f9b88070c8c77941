/*
 * Gives a dialog-capable fragment a list screen through a ListContentManager created in onCreate.
 * onCreateView uses the superclass view when there is one, else the helper's own view. The root
 * view is handed to the helper once created, and the helper is released when the view is
 * destroyed.
 */
package com.renrofen.sdk.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renrofen.sdk.widget.list.ListContentManager;

/**
 * List fragment to set empty list, loading item
 */
public class BaseListFragment extends BaseDialogFragment {

    private final static String LOG_TAG = "com.renrofen.sdk.base.fragment.c";

    ListContentManager listHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listHelper = new ListContentManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // When the superclass inflates nothing, the helper builds the list view itself.
            rootView = listHelper.createView(inflater, container);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Runs after the superclass hook, so the helper sees whichever root view onCreateView
        // returned.
        listHelper.setContentView(rootView);
    }

    @Override
    public void onDestroyView() {
        // Releases the helper before the superclass tears the view down.
        listHelper.onDestroyView();
        super.onDestroyView();
    }

    protected ListAdapter getAdapter() {
        // listHelper is null until onCreate runs, so these accessors return null before then.
        return listHelper != null ? listHelper.getListAdapter() : null;
    }

    protected ListView getListView() {
        return listHelper != null ? listHelper.getListView() : null;
    }

    protected void setAdapter(ListAdapter adapter) {
        if (listHelper != null) {
            listHelper.setListAdapter(adapter);
        }
    }
}
