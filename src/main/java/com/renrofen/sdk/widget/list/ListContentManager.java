package com.renrofen.sdk.widget.list;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renrofen.textme3.R;

/**
 * Manages the content of a list that can switch between a progress indicator, an empty view and content.
 */
public class ListContentManager {

    /**
     * LOG_TAG is used as it stands.
     */
    private static final String LOG_TAG = "com.renrofen.sdk.widget.list.a";

    private final Handler handler = new Handler();
    /**
     * Offers focus to the list from a posted message, after the current call returns.
     * onDestroyView removes it so it never runs against a cleared listView.
     */
    private final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            listView.focusableViewAvailable(listView);
        }
    };
    /**
     * Forwards every click to onListItemClick, which does nothing unless overridden.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onListItemClick((ListView) parent, view, position, id);
        }
    };

    Activity fragment;
    ListAdapter adapter;
    ListView listView;
    View emptyView;
    View contentView;
    View internalEmptyView;
    boolean listShown;
    View progressContainer;
    View listContainer;
    CharSequence emptyText;
    int listId = android.R.id.list;
    boolean hasDivider = false;
    int dividerHeight = 0;

    public ListContentManager(Activity fragment) {
        this.fragment = fragment;
    }

    /**
     * Changes the id of the ListView.
     * <p/>
     * A list has a container with a ListView, a container with an empty layout, and a container with a progress layout.
     * <p/>
     * listId is by default android.R.id.list
     *
     * @param listId new id of the ListView
     */
    public ListContentManager setListId(int listId) {
        // Read only when ensureList first locates the list, so it must be set before
        // onContentViewCreated, setContentView or createView.
        this.listId = listId;
        return this;
    }

    /**
     * Sets the content view holding the list and applies the divider settings.
     *
     * @param fragment root view holding the list
     */
    public void onContentViewCreated(View fragment) {
        Log.d(LOG_TAG, "init");

        contentView = fragment;

        // Make sure the list view is ready
        ensureList();

        if(listView != null) {
            listView.setDividerHeight(dividerHeight);
            if (!hasDivider) {
                listView.setDivider(null);
            }
        } else {
            Log.e(LOG_TAG, "ListView is null");
        }
    }

    /**
     * Inflates the list_content layout and applies the divider settings to its ListView
     *
     * @param inflater  inflater used for the layout
     * @param container parent of the inflated layout
     */
    public View createView(LayoutInflater inflater, ViewGroup container) {
        Log.d(LOG_TAG, "onCreateView");

        View listView = inflater.inflate(R.layout.list_content, container, false);

        // The cast assumes the inflated layout holds a ListView with listId; otherwise this line
        // throws.
        ListView list = (ListView) listView.findViewById(listId);
        list.setDividerHeight(dividerHeight);
        if (!hasDivider) {
            list.setDivider(null);
        }

        return listView;
    }

    public void setContentView(View view) {
        contentView = view;
        ensureList();
    }

    /*
     * Detach from the list view
     */
    public void onDestroyView() {

        // Must come before clearing listView, or a pending focusRunnable would dereference null.
        handler.removeCallbacks(focusRunnable);
        // contentView and adapter are kept, so the next ensureList searches the same content view
        // and rebinds the adapter.
        listView = null;
        listShown = false;
        listContainer = null;
        progressContainer = null;
        emptyView = null;
        internalEmptyView = null;
    }

    /**
     * Called when a list item is clicked
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Do nothing, just exit
    }

    /**
     * Provide the list adapter of the list
     *
     * @param listAdapter adapter of the list
     */
    public void setListAdapter(ListAdapter listAdapter) {
        // Only the first adapter switches from progress to list; later adapters just replace the
        // data.
        boolean hadAdapter = adapter != null;
        adapter = listAdapter;
        if (listView != null) {
            listView.setAdapter(listAdapter);
            // Animates only when the content view is attached to a window.
            if (!listShown && !hadAdapter) {
                // The list was hidden, and previously didn't have an adapter.  It is now time to show it.
                setListShown(true, contentView.getWindowToken() != null);
            }
        }
    }

    /**
     * Returns the list view, making sure it is ready.
     */
    public ListView getListView() {
        ensureList();
        return listView;
    }

    /**
     * Control whether the list is being displayed.  While it is not displayed, the progress indicator is shown instead.
     *
     * @param shown   If true, the list view is shown; if false, the progress indicator.
     * @param animate If true, an animation will be used to transition to the new state.
     */
    private void setListShown(boolean shown, boolean animate) {
        // Throws when the root is a bare ListView or the layout has no progressContainer, since
        // there is nothing to swap.
        ensureList();
        if (progressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        // Repeating the current state leaves any running animation untouched.
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(fragment, android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(fragment, android.R.anim.fade_in));
            } else {
                // Without animation, any in-flight fade is cleared so it cannot override the new
                // visibility.
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(fragment, android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(fragment, android.R.anim.fade_out));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Get the ListAdapter associated with the managed ListView.
     */
    public ListAdapter getListAdapter() {
        return adapter;
    }

    /**
     * Resolves listView from contentView once; later calls return at once until onDestroyView
     * clears it. Throws if contentView is unset or the listId view is not a ListView.
     */
    private void ensureList() {

        if (listView != null) {
            return;
        }

        View root = contentView;

        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }

        // A bare ListView root has no progress or empty containers, so the progress indicator is
        // never used.
        if (root instanceof ListView) {

            listView = (ListView) root;

        } else {

            internalEmptyView = root.findViewById(R.id.internalEmpty);

            // internalEmpty is hidden and becomes the empty view only when emptyText is set;
            // otherwise android.R.id.empty is used.
            if (internalEmptyView == null) {
                emptyView = contentView.findViewById(android.R.id.empty);
            } else {
                internalEmptyView.setVisibility(View.GONE);
            }
            progressContainer = contentView.findViewById(R.id.progressContainer);
            listContainer = contentView.findViewById(R.id.listContainer);
            View rawListView = contentView.findViewById(listId);
            if (!(rawListView instanceof ListView)) {
                throw new RuntimeException("Content has view with id attribute 'android.R.id.list' that is not a ListView class");
            }
            listView = (ListView) rawListView;
            if (listView == null) {
                throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
            }
            if (emptyView != null) {
                listView.setEmptyView(emptyView);
            } else if (emptyText != null) {
                listView.setEmptyView(internalEmptyView);
            }
        }
        // Set before the adapter branch so setListAdapter does not show the list again; only the
        // no-adapter branch switches to progress.
        listShown = true;
        listView.setOnItemClickListener(itemClickListener);
        if (adapter != null) {
            // Cleared first so setListAdapter binds it to the new listView as a first adapter.
            ListAdapter adapter = this.adapter;
            this.adapter = null;
            setListAdapter(adapter);
        } else {
            // We are starting without an adapter, so assume we won't
            // have our data right away and start with the progress indicator.
            if (progressContainer != null) {
                setListShown(false, false);
            }
        }
        handler.post(focusRunnable);
    }
}
