/*
 * Immutable boolean holder that defaults to true when built without an argument.
 */
package com.renrofen.textme3.billing.purchase;

public final class BooleanFlag {

    private final boolean flag;

    public final boolean getFlag() {
        return flag;
    }

    public BooleanFlag() {
        this.flag = true;
    }

    public BooleanFlag(boolean flag) {
        this.flag = flag;
    }
}
