/*
 * Android Filter that narrows a TmlAdapter's layout items by a text query. performFiltering builds
 * the matching list, which Filter's contract runs off the UI thread, and publishResults hands that
 * list to the adapter. An empty query restores every cached item from the adapter's data source. A
 * non-empty query keeps searchable layouts whose title or subtitle contains it, plus any
 * search-bar layout. lastConstraint persists between calls, so a query that only extends the
 * previous one can rescan the already narrowed items.
 */
package com.renrofen.textme3.api.phoneNumber.filter

import android.util.Log
import android.widget.Filter
import com.renrofen.textme3.api.tml.ui.TmlAdapter
import com.renrofen.textme3.http.ListLayouts
import com.renrofen.textme3.store.billing.StoreLayoutResponse

class AreaCodeFilter(private var adapter: TmlAdapter) : Filter() {

    private val tag: String = "AreaCodeFilter"
    /**
     * This list is reused for every empty query: it is cleared and refilled, so the same list
     * object is published each time.
     */
    private var layouts: MutableList<StoreLayoutResponse>? = mutableListOf()
    /**
     * Holds the query from the last non-empty filter run; empty queries leave it unchanged.
     */
    private var lastConstraint: String? = null

    override fun publishResults(constraint: CharSequence, results: FilterResults) {
        // Expects values to be an ArrayList; both lists built by performFiltering come from
        // mutableListOf.
        adapter.updateItems(results.values!! as ArrayList<StoreLayoutResponse>)
    }

    override fun performFiltering(constraint: CharSequence): FilterResults {
        val filterResults = FilterResults()

        if (constraint.isNullOrEmpty()) {
            Log.d(tag, "Filter null or empty")
            layouts?.clear()
            (adapter.dataSource?.cachedItems ?: emptyList<StoreLayoutResponse>()).forEach { layouts?.add(it) }
            filterResults.values = layouts
            filterResults.count = layouts!!.size
        } else {
            val filtered: MutableList<StoreLayoutResponse> = mutableListOf<StoreLayoutResponse>()

            // A query extending the previous one only narrows matches, so it rescans the
            // adapter's current items rather than the whole cache.
            for (layout in (if(lastConstraint != null && constraint.toString().length > lastConstraint!!.length && constraint.toString().startsWith(lastConstraint!!)) adapter.items!! else adapter.dataSource?.cachedItems ?: emptyList<StoreLayoutResponse>())) {

                // Non-searchable layouts are dropped unless they are the search bar itself, which
                // survives any query.
                if(layout.searchable == true) {
                    val title: String? = layout.title?.text?.toUpperCase()
                    val subtitle: String? = layout.subtitle?.text

                    // The title comparison ignores case by uppercasing both sides, e.g. the query
                    // "york" matches the title "New York".
                    if (title?.contains(constraint.toString().toUpperCase()) == true || subtitle?.contains(constraint.toString().toUpperCase()) == true) {
                        filtered.add(layout)
                    }
                } else if(layout.layout == ListLayouts.LayoutType.LAYOUT_SEARCH_BAR) {
                    filtered.add(layout)
                }

            }

            // Recorded after filtering so the next call can compare against it. For example, "21"
            // then "212" rescans adapter.items, while "2" after "21" rescans the full cache.
            lastConstraint = constraint.toString()
            filterResults.values = filtered
            filterResults.count = filtered.size
        }

        return filterResults
    }

}
