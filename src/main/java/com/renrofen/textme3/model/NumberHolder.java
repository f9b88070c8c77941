package com.renrofen.textme3.model;

/**
 * Carry a number to interested objects
 *
 */
public class NumberHolder {

    private int number;

    /**
     * Any int is stored as given, with no range enforced.
     */
    public NumberHolder(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
