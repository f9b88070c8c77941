/*
 * Holds a single id constant, equal to 0, and no other fields.
 */
package com.renrofen.textme3;

/** Data binding property ids: _all marks a change of every property of an observable (the bindings name the others by number). */
public class BR {
    public static final int _all = 0;
}
