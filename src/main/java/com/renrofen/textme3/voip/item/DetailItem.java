package com.renrofen.textme3.voip.item;

public class DetailItem extends ListItemBase {

    private int index;

    private String label;

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Only subclasses or same-package code can create one; id, type and flags are all 0.
     */
    protected DetailItem() {
        super(0, 0, 0);
    }

}
