package com.renrofen.textme3.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Carry a search query to interested objects
 *
 * @param query Search query.
 */
public final class QueryHolder {
    @Nullable
    private final String query;

    public QueryHolder(
            @NotNull String query) {
        this.query = query;
    }

    /**
     * Declared nullable, so callers should check for null even though the constructor asks for a
     * non-null query.
     */
    @Nullable
    public final String getQuery() {
        return query;
    }
}
