/*
 * Delivers a list of sticker packages. The list is stored as given, not copied, so later changes
 * the sender makes to it show through the event.
 */
package com.renrofen.textme3.event;

public class StickerPackagesEvent {

    private java.util.List<com.renrofen.textme3.database.gen.StickersPackage> packages;

    public StickerPackagesEvent(java.util.List<com.renrofen.textme3.database.gen.StickersPackage> packages) {
        this.packages = packages;
    }

    public java.util.List<com.renrofen.textme3.database.gen.StickersPackage> getPackages() {
        return packages;
    }

}
