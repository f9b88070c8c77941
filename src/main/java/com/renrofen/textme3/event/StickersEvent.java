/*
 * Delivers the stickers of one package together with that package's string id, so a receiver
 * handling several packages can tell which package the list belongs to.
 */
package com.renrofen.textme3.event;

public class StickersEvent {

    private String packageId;
    private java.util.List<com.renrofen.textme3.database.gen.Sticker> stickers;

    public StickersEvent(String packageId, java.util.List<com.renrofen.textme3.database.gen.Sticker> stickers) {
        this.packageId = packageId;
        this.stickers = stickers;
    }

    public String getPackageId() {
        return packageId;
    }

    public java.util.List<com.renrofen.textme3.database.gen.Sticker> getStickers() {
        return stickers;
    }

}
