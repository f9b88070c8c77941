/*
 * Holds a name and value pair tied to the EntryGroup that owns it; only the value has a getter.
 */
package com.renrofen.textme3.voip.model;

public class ValueEntry {

    private EntryGroup owner;

    private String name;
    private String value;

    public ValueEntry(EntryGroup owner, String name, String value) {
        this.owner = owner;
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
