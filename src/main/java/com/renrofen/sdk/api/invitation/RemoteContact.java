/*
 * Gson model of a service user. Every field, user_id included, is a String and is filled only by
 * deserialization. With no setters, an instance built in code keeps every field null.
 */
package com.renrofen.sdk.api.invitation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user of the service as the friends and invitation API returns it.
 */
public class RemoteContact {

    /**
     * Read here as a String, unlike FriendsResponse.Friend, which reads user_id as a long.
     */
    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("username")
    private String userName;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("phone")
    private String phoneNumber;

    @Expose
    @SerializedName("picture_url")
    private String pictureUrl;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
