package com.renrofen.textme3.model;

import com.renrofen.textme3.store.billing.StoreLayoutResponse;

import org.jetbrains.annotations.Nullable;

/**
 * Hold state from a widget filtered.
 *
 * @param state Selected show state.
 * @param query Search query.
 */
public final class FilterState {

    /**
     * Either part may be null on its own, so callers must check both.
     */
    @Nullable
    private StoreLayoutResponse state;
    @Nullable
    private String query;

    public FilterState(
            @Nullable StoreLayoutResponse state,
            @Nullable String query) {
        this.state = state;
        this.query = query;
    }

    @Nullable
    public final StoreLayoutResponse getState() {
        return state;
    }

    @Nullable
    public final String getQuery() {
        return query;
    }

    /**
     * Builds an empty filter, with no selected state and no query.
     */
    public FilterState() {
        this(null, null);
    }
}
