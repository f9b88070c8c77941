/*
 * Wraps a list of store pages. The constructor rejects null, and the getter returns the same list
 * it was given, cast from its wildcard type.
 */
package com.renrofen.textme3.api.tml.model;

import com.renrofen.textme3.store.billing.StorePageResponse;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PageList {

    public PageList(@NotNull List<? extends StorePageResponse> list) {
        Intrinsics.checkParameterIsNotNull(list, "pages");
        this.pages = list;
    }

    @NotNull
    public final List<StorePageResponse> getPages() {
        return (List<StorePageResponse>) this.pages;
    }

    @NotNull
    private List<? extends StorePageResponse> pages;
}
