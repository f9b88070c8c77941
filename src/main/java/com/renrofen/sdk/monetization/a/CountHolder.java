/*
 * Wraps a private int count, which callers read through getCount.
 */
package com.renrofen.sdk.monetization.a;

public class CountHolder {

    private int count;

    public int getCount() {
        return count;
    }
}
