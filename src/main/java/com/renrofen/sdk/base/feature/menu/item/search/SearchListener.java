/*
 * Events a SearchMenuEntry sends when its item expands or collapses and when its query text
 * changes.
 */
package com.renrofen.sdk.base.feature.menu.item.search;

import android.view.MenuItem;

public interface SearchListener {

    void onItemExpanded(MenuItem item);

    void onQueryChanged(String query);

    void onItemCollapsed(MenuItem item);

}
