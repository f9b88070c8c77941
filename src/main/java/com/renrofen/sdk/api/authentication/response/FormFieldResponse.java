package com.renrofen.sdk.api.authentication.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.authentication.response.login.LoginResponse;

/**
 * Represents a form field response
 *
 */
public class FormFieldResponse extends LoginResponse{

    /**
     * @see #getFieldValue()
     */
    @Expose
    @SerializedName("field_value")
    private String fieldValue;

    /**
     * @see #getFieldName()
     */
    @Expose
    @SerializedName("field_name")
    private String fieldName;

    /**
     * Gson builds the object with this constructor. Both fields stay null if the JSON omits
     * field_name or field_value.
     */
    public FormFieldResponse() {
    }

    /**
     * Return the value of the field
     *
     * @return
     */
    public String getFieldValue() {
        return fieldValue;
    }

    /**
     * Return the name of the field.
     *
     * @return
     */
    public String getFieldName() {
        return fieldName;
    }
}
