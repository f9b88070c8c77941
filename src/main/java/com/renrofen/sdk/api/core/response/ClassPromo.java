/*
 * Holds a promotion read by Gson: a message, a type string, a start and end Date, and a list of
 * target strings. It has getters only, so values change only through deserialization. Each value
 * is null when its key is absent.
 */
package com.renrofen.sdk.api.core.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class ClassPromo {

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("start")
    private Date start;

    @Expose
    @SerializedName("end")
    private Date end;

    @Expose
    @SerializedName("targets")
    private List<String> targets;

    public ClassPromo() {
    }
    
    public String getMessage() {
        return message;
    }

    public Date getStart() {
        return start;
    }

    public String getType() {
        return type;
    }

    public List<String> getTargets() {
        return targets;
    }

    public Date getEnd() {
        return end;
    }

    /**
     * Lists all five fields, printing null for the absent ones.
     */
    @Override
	public String toString() {
		return "ClassPromo [message = " + message + ", start = " + start
				+ ", type = " + type + ", targets = " + targets + ", end = "
				+ end + "]";
	}
}
