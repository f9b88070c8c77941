/*
 * Gson model with one exposed "name" field, read through getName; the field stays null when the
 * JSON lacks it.
 */
package com.renrofen.textme3.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NameHolder {

    @SerializedName("name")
    @Expose
    String name;

    public String getName() {
        return name;
    }
}
