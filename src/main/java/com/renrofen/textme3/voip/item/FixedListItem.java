/*
 * Builds a list item with the fixed id -3, type 2 and flag value 131074.
 */
package com.renrofen.textme3.voip.item;

public class FixedListItem extends ListItemBase {

    public FixedListItem() {
        super(-3, 2, 131074);
    }
}
