package com.renrofen.textme3.model;

/**
 * Hold a value for a name
 *
 */
public class NameHolder {

    /**
     * Fixed at construction. A null name is accepted and returned as is.
     */
    private final String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
