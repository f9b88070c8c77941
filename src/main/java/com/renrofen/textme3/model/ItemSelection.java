/*
 * A StickersEvent for a list of stickers, built with a null first superclass argument. The package
 * the stickers belong to is set afterwards through setSelected, which returns the same instance,
 * and getPackageId reads the id from that package.
 */
package com.renrofen.textme3.model;

import com.renrofen.textme3.database.gen.Sticker;
import com.renrofen.textme3.database.gen.StickersPackage;

import java.util.List;

public class ItemSelection extends com.renrofen.textme3.event.StickersEvent {

    private final List<Sticker> items;
    private StickersPackage selected;

    public ItemSelection(List<Sticker> contactPhones) {
        super(null, contactPhones);
        this.items = contactPhones;
    }

    public List<Sticker> getItems() {
        return this.items;
    }
    public ItemSelection setSelected(StickersPackage phoneNumber) {
        this.selected = phoneNumber;
        return this;
    }

    public StickersPackage getSelected() {
        return selected;
    }

    /** The selected package's id: the stickers are that package's. */
    @Override
    public String getPackageId() {
        return selected == null ? null : selected.getPackageId();
    }
}
