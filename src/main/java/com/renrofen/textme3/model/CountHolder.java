package com.renrofen.textme3.model;

/**
 * Carries one immutable int count, set once in the constructor.
 */
public class CountHolder {

    private final int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
