/*
 * Holds two lists of screen names. getDefault supplies a fixed pair of fresh, mutable lists, and
 * the nested Gson deserializer builds instances from JSON in either object or bare-array form.
 * Either list may be null: the constructor stores what it is given, and the deserializer passes
 * null for a missing or non-array key.
 */
package com.renrofen.sdk.api.core.response;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Which screens the app shows: items are the drawer entries, tags the entries of the other
 * placements (tabs), by the names the drawer menu knows (INBOX, CALLS, CONTACTS, ...).
 */
public class UIConfigResponse {

    private List<String> items;
    private List<String> tags;

    public UIConfigResponse(List<String> items, List<String> tags) {
        this.items = items;
        this.tags = tags;
    }

    public List<String> getItems() {
        return items;
    }

    public List<String> getTags() {
        return tags;
    }

    /** The configuration used until the server sends one. */
    public static UIConfigResponse getDefault(Context context) {
        // Builds fresh ArrayLists on every call, so a caller may add or remove entries without
        // changing later defaults.
        return new UIConfigResponse(
                new ArrayList<>(Arrays.asList("INBOX", "CALLS", "CONTACTS", "NUMBERS", "CREDITS", "SETTINGS")),
                new ArrayList<>(Arrays.asList("INBOX", "CALLS", "CONTACTS")));
    }

    /**
     * Reads {"items": [...], "tags": [...]}, or a bare array as the items (tags then follow them).
     */
    public static class UIConfigResponseDeserializer implements JsonDeserializer<UIConfigResponse> {
        @Override
        public UIConfigResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A missing value or JSON null yields a null config rather than one with empty lists.
            if (json == null || json.isJsonNull()) {
                return null;
            }
            if (json.isJsonArray()) {
                List<String> items = names(json);
                // The tags get a copy of the items, so editing one list leaves the other intact;
                // for example, ["INBOX","CALLS"] gives both lists [INBOX, CALLS].
                return new UIConfigResponse(items, new ArrayList<>(items));
            }
            // Anything else must be an object: a string or number here makes getAsJsonObject throw
            // IllegalStateException.
            JsonObject object = json.getAsJsonObject();
            // A missing or non-array "tags" gives null tags while the items still parse, and the
            // reverse holds too.
            return new UIConfigResponse(names(object.get("items")), names(object.get("tags")));
        }

        private static List<String> names(JsonElement array) {
            // Returns null rather than an empty list for a missing key or a non-array value, so an
            // absent key stays distinguishable from [].
            if (array == null || !array.isJsonArray()) {
                return null;
            }
            List<String> names = new ArrayList<>();
            for (JsonElement element : array.getAsJsonArray()) {
                // getAsString turns a number into its text (3 becomes "3"); elements that are not
                // plain values can make it throw.
                names.add(element.getAsString());
            }
            return names;
        }
    }
}
