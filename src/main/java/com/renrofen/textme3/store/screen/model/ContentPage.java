/*
 * Gson-bound layout of one store page: an optional header background, an optional footer banner
 * and the list of content sections. Each field stays null when its JSON key is absent, so callers
 * check every getter result before use.
 */
package com.renrofen.textme3.store.screen.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ContentPage {

    @SerializedName("header")
    @Expose
    @Nullable
    private BackgroundImage header;

    @Nullable
    public final BackgroundImage getHeader() {
        return this.header;
    }

    @Nullable
    public final InAppProductBanner getFooter() {
        return this.footer;
    }

    @SerializedName("footer")
    @Expose
    @Nullable
    private InAppProductBanner footer;

    @Nullable
    public final List<ContentSection> getContent() {
        return this.content;
    }

    @SerializedName("content")
    @Expose
    @NonNull
    @Nullable
    private List<ContentSection> content;
}
