/*
 * Carries read-only fields that only subclasses fill, since they are protected and have no setters
 * here. Unset strings read as null and reset as false, which the account UserProfileEvent's
 * chained setters rely on.
 */
package com.renrofen.sdk.base.feature.profile.event;

/**
 * Tells the screens showing the user's profile (the drawer header) what changed: name, subtitle,
 * avatar, or that it was reset.
 */
public class UserProfileEvent {

    protected String name;
    protected String subtitle;
    protected String avatarUrl;
    protected String placeholder;
    protected boolean reset;

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public boolean isReset() {
        return reset;
    }
}
