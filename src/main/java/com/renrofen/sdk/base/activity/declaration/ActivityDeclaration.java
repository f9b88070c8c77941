/*
 * Holds what an activity declares about itself: a layout resource, window type, flags, a default
 * fragment container, a drawer layout, event buses and permission data. The constructors fix the
 * layout and, optionally, the drawer. The setters return this, so calls can be chained while
 * building, and the getters hand the stored values to whatever reads the declaration. Integer ids
 * start at -1, while the string, array and callback fields start as null and permissionRequestCode
 * as 0.
 */
package com.renrofen.sdk.base.activity.declaration;

import com.squareup.otto.Bus;
import com.renrofen.sdk.base.BaseDeclaration;
import com.renrofen.sdk.base.feature.permission.PermissionManager;

import java.util.Arrays;

/**
 * <p>Declare Active layout and permission required</p>
 *
 */
public class ActivityDeclaration extends BaseDeclaration {

    public ActivityDeclaration(int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
    }

    /**
     * Delegates to the one-argument constructor first, so the layout is stored before the drawer
     * id. Field initializers run before that constructor's body, so neither value is reset to -1
     * afterwards.
     */
    public ActivityDeclaration(int layoutResourceId, int drawerLayoutId) {
        this(layoutResourceId);
        this.drawerLayoutId = drawerLayoutId;
    }

    /**
     * -1 means the value was never set. The constructors overwrite layoutResourceId and
     * drawerLayoutId, and the setters overwrite the others.
     */
    private int layoutResourceId = -1;
    private int windowsType = -1;
    private int flags = -1;

    private int defaultFragmentContainerId = -1;

    private int drawerLayoutId = -1;
    private String nestedFragmentTag;
    private Bus[] buses;
    private String[] permissions;
    private int permissionRequestCode;

    public ActivityDeclaration setWindowsType(int windowsType) {
        this.windowsType = windowsType;
        return this;
    }

    public ActivityDeclaration setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public ActivityDeclaration setDefaultFragmentContainerId(int defaultFragmentContainerId) {
        this.defaultFragmentContainerId = defaultFragmentContainerId;
        return this;
    }

    private PermissionManager.PermissionCallback fragmentHost;

    /**
     * Stores the varargs array reference as passed. Calling setBuses() with no arguments stores an
     * empty array, not null.
     */
    public ActivityDeclaration setBuses(Bus... buses) {
        this.buses = buses;
        return this;
    }

    public ActivityDeclaration setDrawerLayoutId(int drawerLayoutId) {
        this.drawerLayoutId = drawerLayoutId;
        return this;
    }

    public Bus[] getBuses() {
        return buses;
    }

    public int getLayoutResourceId() {
        return layoutResourceId;
    }

    public int getWindowsType() {
        return windowsType;
    }

    public int getFlags() {
        return flags;
    }

    public int getDefaultFragmentContainerId() {
        return defaultFragmentContainerId;
    }

    public int getDrawerLayoutId() {
        return drawerLayoutId;
    }

    public String getNestedFragmentTag() {
        return nestedFragmentTag;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public PermissionManager.PermissionCallback getFragmentHost() {
        return fragmentHost;
    }

    public int getPermissionRequestCode() {
        return permissionRequestCode;
    }

    @Override
    public String toString() {
        // Arrays.toString prints a null array as "null" and otherwise lists each element, so unset
        // buses or permissions still format without an exception.
        return "ActivityDeclaration{" +
                " LayoutResourceId = " + layoutResourceId +
                "WindowsType = " + windowsType +
                "Flags = " + flags +
                "DefaultFragmentContainerId = " + defaultFragmentContainerId +
                "DrawerLayoutId = " + drawerLayoutId +
                "NestedFragmentTag = " + nestedFragmentTag +
                "'Buses = " + Arrays.toString(buses) +
                "Permissions = " + Arrays.toString(permissions) +
                "PermissionRequestCode = " + permissionRequestCode +
                '}';
    }
}
