package com.renrofen.textme3.api.tml.model;

import com.renrofen.textme3.store.billing.StorePageResponse;

import java.util.List;

import kotlin.d.b.k;

import org.jetbrains.annotations.NotNull;

public final class PageList {

    public PageList(@NotNull List<? extends StorePageResponse> list) {
        // The list is stored as passed, not copied, so later changes the caller makes to it show
        // through getPages.
        k.b(list, "pages");
        this.pages = list;
    }

    @NotNull
    public final List<StorePageResponse> getPages() {
        return (List<StorePageResponse>) this.pages;
    }

    @NotNull
    private List<? extends StorePageResponse> pages;
}
