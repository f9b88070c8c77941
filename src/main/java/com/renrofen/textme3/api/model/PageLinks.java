/*
 * Gson model for the last and next paging links. SyncResponse reads both and stores each non-null
 * link on the current user.
 */
package com.renrofen.textme3.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageLinks {

    @SerializedName("last")
    @Expose
    private String last;

    @SerializedName("next")
    @Expose
    private String next;

    public String getLast() {
        return last;
    }

    public String getNext() {
        return next;
    }

}
