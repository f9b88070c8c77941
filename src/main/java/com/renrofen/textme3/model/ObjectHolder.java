package com.renrofen.textme3.model;

/**
 * Wraps one Object field that callers read through getValue.
 */
public class ObjectHolder {

    private Object value;

    public Object getValue() {
        return value;
    }
}
