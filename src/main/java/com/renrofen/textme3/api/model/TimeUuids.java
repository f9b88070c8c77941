/*
 * Holds the two cursors that Gson reads from the reply's "last" and "next" keys. There are no
 * setters, and a key missing from the reply leaves its field null.
 */
package com.renrofen.textme3.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The paging cursors of an event sync: the last event seen and the next page to fetch.
 */
public class TimeUuids {

    @Expose
    @SerializedName("last")
    private String last;

    @Expose
    @SerializedName("next")
    private String next;

    public String getLast() {
        return last;
    }

    public String getNext() {
        return next;
    }
}
