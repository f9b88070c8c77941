/*
 * Passes the sticker package list to the StickerPackagesEvent superclass and keeps the same list,
 * which getItems returns.
 */
package com.renrofen.textme3.model;

import com.renrofen.textme3.database.gen.StickersPackage;

import java.util.List;

public class ItemListHolder extends com.renrofen.textme3.event.StickerPackagesEvent {

    private List<StickersPackage> items;

    public ItemListHolder(List<StickersPackage> items) {
        super(items);
        this.items = items;
    }

    public List<StickersPackage> getItems() {
        return items;
    }
}
