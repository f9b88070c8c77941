/*
 * Carries one URL string. The NotNull annotations document intent, but the constructor performs no
 * null check.
 */
package com.renrofen.textme3.model;

import org.jetbrains.annotations.NotNull;

/**
 * Carry an URL to interested objects
 *
 */
public final class UrlHolder {

    @NotNull
    private String url;

    public UrlHolder(
            @NotNull String url) {
        this.url = url;
    }

    @NotNull
    public final String getUrl() {
        return url;
    }
}
