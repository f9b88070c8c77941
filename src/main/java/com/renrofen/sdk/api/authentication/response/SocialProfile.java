/*
 * Profile fields Gson reads from the backend's JSON keys first_name, last_name, email, gender and
 * birthday; only email has a getter, and toString prints all five, each value in single quotes.
 */
package com.renrofen.sdk.api.authentication.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Social profile data returned by the backend.
 *
 */
public class SocialProfile {
    @Expose
    @SerializedName("first_name")
    String firstName;
    @Expose
    @SerializedName("last_name")
    String lastName;
    @Expose
    @SerializedName("email")
    String email;
    @Expose
    @SerializedName("gender")
    String gender;
    @Expose
    @SerializedName("birthday")
    String birthday;

    public String getEmail(){
        return email;
    }

    /**
     * Lists every field, so the output contains the email and birthday values.
     */
    @Override
    public String toString() {
        return "SocialSignUpResponse{" +
                "first_name='" + firstName + '\'' +
                ", last_name='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", gender='" + gender + '\'' +
                ", birthday='" + birthday + '\'' +
                '}';
    }

}
