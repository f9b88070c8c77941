/*
 * Gson fills friends from the JSON "friends" object. rawContacts is not in the JSON and is set
 * afterwards by FriendsApi. getFriends turns each server entry into an AppContact keyed by the
 * matched number.
 */
package com.renrofen.sdk.api.friends.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.model.contact.AppContact;
import com.renrofen.sdk.model.contact.RawContact;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's users found among the sent numbers, keyed by number, and the raw contacts the request
 * sent.
 */
public class FriendsResponse {

    @Expose
    @SerializedName("friends")
    private Map<String, Friend> friends;

    /**
     * Carries no Gson annotations, so it is set only through setRawContacts.
     */
    private List<RawContact> rawContacts;

    /** Each found user as an app contact (user id and username), keyed by the number it was found by. */
    public HashMap<String, AppContact> getFriends() {
        // Builds a new map on each call, and it is empty when the JSON had no "friends". For
        // example, "friends": {"+15550100": {"user_id": 7, "username": "u7"}} gives one entry
        // under "+15550100", an AppContact with user id 7 and username u7.
        HashMap<String, AppContact> contacts = new HashMap<>();
        if (friends != null) {
            for (Map.Entry<String, Friend> e : friends.entrySet()) {
                AppContact contact = new AppContact(0, null, e.getValue().username);
                contact.setUserId(e.getValue().userId);
                contacts.put(e.getKey(), contact);
            }
        }
        return contacts;
    }

    public List<RawContact> getRawContacts() {
        return rawContacts;
    }

    public void setRawContacts(List<RawContact> rawContacts) {
        this.rawContacts = rawContacts;
    }

    /**
     * If user_id is missing from the JSON, userId keeps the long default of 0.
     */
    static class Friend {
        @Expose
        @SerializedName("user_id")
        long userId;

        @Expose
        @SerializedName("username")
        String username;
    }
}
