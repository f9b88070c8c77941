/*
 * Drives a DrawerLayout on its start edge and fills an optional header. Drawer calls go straight
 * to the layout, while every header call is skipped when no header was given, so a screen without
 * a header can still use the same controller.
 */
package com.renrofen.sdk.base.feature.drawer;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.renrofen.sdk.model.AbstractUser;

/**
 * Opens and closes an activity's navigation drawer and shows the user's profile in its header.
 */
public class DrawerController {

    private final DrawerLayout drawerLayout;
    /**
     * May be null; checked before each use.
     */
    private final DrawerHeader header;

    public DrawerController(DrawerLayout drawerLayout, DrawerHeader header) {
        this.drawerLayout = drawerLayout;
        this.header = header;
    }

    public boolean isDrawerOpen() {
        // START is the start edge: left in left-to-right layouts and right in right-to-left ones.
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * A disabled drawer stays closed and cannot be swiped open.
     */
    public void setEnabled(boolean enabled) {
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Shows the user in the header: name, first number and picture.
     */
    public void setUser(AbstractUser user) {
        if (header != null) {
            header.setUser(user);
        }
    }

    public void setName(String name) {
        if (header != null) {
            header.setTextField1(name);
        }
    }

    public void setSubtitle(String subtitle) {
        if (header != null) {
            header.setTextField2(subtitle);
        }
    }

    /**
     * Shows the picture at avatarUrl, cached on disk at placeholder (the saved picture path).
     */
    public void setAvatar(String avatarUrl, String placeholder) {
        if (header != null) {
            // The header takes the placeholder path first and the URL second, the reverse of this
            // method's arguments.
            header.setProfilePicture(placeholder, avatarUrl);
        }
    }

    /**
     * Puts the default picture back.
     */
    public void reset() {
        if (header != null) {
            // Passing null for both path and URL is what reset relies on; setAvatar(null, null)
            // reaches the header the same way.
            header.setProfilePicture(null, null);
        }
    }
}
