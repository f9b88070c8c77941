/*
 * Gives where a promo ribbon sits, which Gson reads from the JSON strings "start" and "end".
 */
package com.renrofen.textme3.store.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum RibbonPosition {
    @Expose
    @SerializedName("start")
    POSITION_START,
    @Expose
    @SerializedName("end")
    POSITION_END;
}
