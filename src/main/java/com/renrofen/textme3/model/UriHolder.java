package com.renrofen.textme3.model;

import android.net.Uri;

import org.jetbrains.annotations.NotNull;

/**
 * Holds an URI
 *
 * @param uri The URI
 */
public final class UriHolder {
    /**
     * The annotation declares that the wrapped Uri must never be null.
     */
    @NotNull
    private final Uri uri;

    public UriHolder(
            @NotNull Uri uri) {
        this.uri = uri;
    }


}
