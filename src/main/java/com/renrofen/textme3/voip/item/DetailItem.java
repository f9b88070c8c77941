package com.renrofen.textme3.voip.item;

public class DetailItem extends ListItemBase {

    private int index;

    private String label;

    // The colour resource of the item; 0 lets the list use the primary colour
    private int colorRes;

    public int getIndex() {
        return index;
    }

    public int getColorRes() {
        return colorRes;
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
