/*
 * Carries one CurrentUser reference, fixed at construction, and nothing else.
 */
package com.renrofen.sdk.user.event;

import com.renrofen.textme3.session.CurrentUser;

/**
 * The signed-in user was saved again (profile, balance); screens that show it redraw.
 */
public class UserUpdateEvent {

    private final CurrentUser user;

    public UserUpdateEvent(CurrentUser user) {
        this.user = user;
    }

    public CurrentUser getUser() {
        return user;
    }
}
