/*
 * Attaches a search action view to an existing menu item and passes its events on to registered
 * listeners. inflate looks up the item by id and registers an expand/collapse listener that
 * updates expanded and notifies listeners. It then configures the SearchView: width, colors,
 * keyboard mode, searchable info, and the query and focus handlers. The query lives in a field, so
 * it survives re-inflation: if one is stored, the next inflate reopens the view with that text.
 * collapse and expand use the item and view stored by inflate, so they need a prior inflate that
 * found a SearchView.
 */
package com.renrofen.sdk.base.feature.menu.item.search;

import android.app.SearchManager;
import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopme.R;
import com.renrofen.sdk.base.feature.menu.item.MenuEntry;
import com.renrofen.sdk.util.DrawableUtils;
import com.renrofen.sdk.util.support.color.ColorHelper;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchMenuEntry extends MenuEntry {

    private static final String TAG = "com.renrofen.sdk.base.feature.c.a.b.a";
    /**
     * Listeners are notified in insertion order. The constructor adds the first, and
     * MenuController.populate may add more. Duplicates are kept and notified once per copy.
     */
    List<SearchListener> listeners = new ArrayList<>();
    private boolean hidden = false;
    /**
     * True while the action view is open. It is set by the expand callback, expand() and the focus
     * handler, and cleared by the collapse callback and collapse().
     */
    private boolean expanded = false;
    /**
     * Last non-empty query, or null for none. Empty input is stored as null, so both cases compare
     * as equal.
     */
    private String query;
    private MenuItem menuItem;
    private SearchView searchView;
    private Context context;
    /**
     * -1 leaves the SearchView's default maximum width. No method in this class changes it.
     */
    private int maxWidth = -1;

    public SearchMenuEntry(int itemId, SearchListener listener, boolean visible) {
        super(itemId, visible);
        listeners.add(listener);
    }


    /**
     * Returns this for chaining. The color reaches the text and icons only at the next inflate,
     * and -1 turns coloring off.
     */
    public SearchMenuEntry setColorId(int colorId) {
        this.colorId = colorId;
        return this;
    }

    @Override
    public MenuItem inflate(Context context, Menu menu) {
        // A null context falls back to the application context. Later steps use this field for
        // colors, drawables and the search service.
        this.context = context;
        if (this.context == null) {
            this.context = TextMeUp.getInstance().getApplicationContext();
        }

        menuItem = menu.findItem(getItemId());
        if (hidden) {
            menuItem.setVisible(false);
        }
        SearchManager searchManager = (SearchManager) this.context.getSystemService(Context.SEARCH_SERVICE);
        if (menuItem != null) {
            // Registered through MenuItemCompat so the events also fire for support action views.
            // Returning true from both callbacks lets the expansion or collapse go ahead.
            MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    Log.d(TAG, "onMenuItemActionExpand");
                    // Only events for the item bound by the latest inflate change state and reach
                    // listeners.
                    if (item == menuItem) {
                        expanded = true;
                        for (SearchListener l : listeners) {
                            l.onItemExpanded(item);
                        }
                    }
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    Log.d(TAG, "onMenuItemActionCollapse");
                    if (item == menuItem) {
                        expanded = false;
                        for (SearchListener l : listeners) {
                            l.onItemCollapsed(item);
                        }
                    }
                    return true;
                }
            });
            // Null when the item has no action view, in which case all the configuration below is
            // skipped and only an error is logged.
            searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        }
        if (searchView != null) {
            // -1 keeps the default maximum width.
            if (maxWidth != -1) {
                searchView.setMaxWidth(maxWidth);
            }
            // With a color id set, the text, hint, close icon and search icon all get that same
            // color.
            if (colorId != -1) {
                applyTextColor(colorId);
                applyCloseIcon(colorId);
                applySearchIcon(colorId);
            }
            // Keeps the keyboard from switching to its full-screen extract editor, for example in
            // landscape.
            searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            // The context must be a MainActivity, because its component name selects the
            // searchable configuration.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(((MainActivity) this.context).getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String newText) {
                    // Submits are consumed with no action, so listeners only hear about text
                    // changes.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Empty text becomes null. Typing "a", then "ab", then clearing the field
                    // gives listeners "a", "ab" and then null, and further empty events are
                    // dropped.
                    if (TextUtils.isEmpty(newText)) {
                        newText = null;
                    }
                    // Both are null
                    if (query == null && newText == null) {
                        return true;
                    }
                    // Same as the one saved
                    if (query != null && query.equals(newText)) {
                        return true;
                    }
                    // The value is stored before notifying, so the same text arriving in the next
                    // event is filtered out.
                    query = newText;
                    for (SearchListener l : listeners) {
                        l.onQueryChanged(query);
                    }
                    return true;
                }
            });
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On losing focus, an empty query closes the view. A non-empty query keeps the
                    // view open and marks it expanded, so the typed text stays shown.
                    if (!hasFocus) {
                        if (query == null || query.isEmpty()) {
                            collapse();
                        } else {
                            if (query != null && !query.isEmpty() && !expanded) {
                                expanded = true;
                            }
                        }
                    }
                }
            });
            MenuItemCompat.setActionView(menuItem, searchView);
            // A query kept from an earlier inflate is restored: the view is opened and the text is
            // set without submitting it (false).
            String savedQuery = query;
            if (savedQuery != null) {
                expand();
                searchView.setQuery(savedQuery, false);
            }
        } else {
            Log.e(TAG, "SearchView is null !!!");
        }
        return menuItem;

    }

    public void addListener(SearchListener listener) {
        listeners.add(listener);
    }

    /**
     * Closes both the menu item's action view and the SearchView widget. The stored query field is
     * not touched here.
     */
    public void collapse() {
        MenuItemCompat.collapseActionView(menuItem);
        searchView.setIconified(true);
        expanded = false;
    }

    /**
     * Opens only the SearchView widget and sets expanded directly, without going through the menu
     * item.
     */
    public void expand() {
        searchView.setIconified(false);
        expanded = true;
    }


    private void applyTextColor(int color) {
        // Looks up the SearchView's inner text field by its id and skips coloring if it is
        // missing. Text and hint get the same color.
        EditText txtSearch = (EditText) searchView.findViewById(R.id.search_src_text);
        if (txtSearch != null) {
            txtSearch.setTextColor(ColorHelper.getColor(context, color));
            txtSearch.setHintTextColor(ColorHelper.getColor(context, color));
        }
    }


    private void applyCloseIcon(int color) {
        // Replaces the close button image with a tinted copy of an app drawable instead of tinting
        // the current image.
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        if (closeButton != null) {
            closeButton.setImageDrawable(
                    DrawableUtils.tintDrawable(
                            DrawableUtils.getDrawableCompat(context, com.renrofen.textme3.R.drawable.ic_close_white_24dp),
                            ColorHelper.getColor(context, color)));
        }
    }


    private void applySearchIcon(int color) {
        // Same approach as the close icon, applied to the collapsed search button.
        ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_button);
        if (searchButton != null) {
            searchButton.setImageDrawable(
                    DrawableUtils.tintDrawable(
                            DrawableUtils.getDrawableCompat(context, com.renrofen.textme3.R.drawable.ic_action_search),
                            ColorHelper.getColor(context, color)));
        }
    }


}
