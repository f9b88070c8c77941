package com.renrofen.sdk.api.core.model.user;

/**
 * The signed-in user's profile as the main screen handles it.
 */
public interface UserProfile {

    /** Marks the profile as freshly fetched from the server. */
    void setRefreshed(boolean refreshed);
}
