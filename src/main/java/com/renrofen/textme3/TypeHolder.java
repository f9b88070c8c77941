/*
 * Holds a package-visible ItemType, CREDITS or NUMBERS, initially null, which onBillingInitialized
 * returns.
 */
package com.renrofen.textme3;

public class TypeHolder {

    ItemType type;

    public TypeHolder() {
    }

    public ItemType onBillingInitialized() {
        return type;
    }

    public enum ItemType {
        CREDITS, NUMBERS;
    }
}
