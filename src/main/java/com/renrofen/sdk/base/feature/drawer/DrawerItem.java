/*
 * Holds an entry's resources, action id and order as final values, with only the checked flag
 * changeable.
 */
package com.renrofen.sdk.base.feature.drawer;

/**
 * One entry of the navigation (drawer or bottom bar): icon, title, action id and position.
 * Two items with the same action id are the same entry.
 */
public class DrawerItem {

    /**
     * Where the entry is shown.
     */
    public enum Placement {
        DRAWER,
        BOTTOM_NAVIGATION
    }

    private final int iconResId;
    private final int titleResId;
    private final int id;
    private final int order;
    /**
     * Left out of equals and hashCode, so flipping it never changes an item's identity in a set or
     * map.
     */
    private boolean checked;

    public DrawerItem(int iconResId, int titleResId, int id, int order) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.id = id;
        this.order = order;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts: items (icon 1, title 2, id 5, order 0) and (icon 3, title 4, id 5,
        // order 9) are equal.
        return o instanceof DrawerItem && ((DrawerItem) o).id == id;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes.
        return id;
    }
}
