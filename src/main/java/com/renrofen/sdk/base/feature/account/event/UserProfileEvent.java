/*
 * Fills the parent event's name and subtitle fields through chained setters; avatar, placeholder
 * and reset keep their defaults (null, null, false) unless something else sets them.
 */
package com.renrofen.sdk.base.feature.account.event;

/**
 * A change of the user's account: the display name shows as the profile name, the username as
 * its subtitle.
 */
public class UserProfileEvent extends com.renrofen.sdk.base.feature.profile.event.UserProfileEvent {

    public UserProfileEvent setDisplayName(String displayName) {
        this.name = displayName;
        return this;
    }

    public UserProfileEvent setUsername(String username) {
        this.subtitle = username;
        return this;
    }
}
