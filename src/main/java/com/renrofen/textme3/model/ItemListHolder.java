package com.renrofen.textme3.model;

import com.renrofen.textme3.database.gen.StickersPackage;

import java.util.List;

/**
 * Holds the sticker package list passed in, by reference.
 */
public class ItemListHolder {

    private List<StickersPackage> items;

    public ItemListHolder(List<StickersPackage> items) {
        this.items = items;
    }

    public List<StickersPackage> getItems() {
        return items;
    }
}
