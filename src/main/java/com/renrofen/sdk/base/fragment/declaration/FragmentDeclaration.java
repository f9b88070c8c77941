/*
 * Stores the per-fragment settings that fragment code reads: layout, permissions with their
 * request code and callback, orientation, event buses, toolbar, menu, drawer and view ids.
 * Subclasses fill most values through protected setters, while orientation and menu have public
 * chainable setters; everything else reads through getters. Integer ids use -1 as "not set", which
 * FragmentStack.configureFromFragment checks before overriding its default container, and the
 * nested fragment tag becomes that stack's root tag.
 */
package com.renrofen.sdk.base.fragment.declaration;

import com.squareup.otto.Bus;
import com.renrofen.sdk.base.BaseDeclaration;
import com.renrofen.sdk.base.feature.drawer.DrawerCallback;
import com.renrofen.sdk.base.feature.menu.MenuDeclaration;
import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.sdk.base.feature.toolbar.DialogConfig;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.widget.b.FormValidator;

import java.util.Arrays;

/**
 * Contains information needed for the Fragment declaration
 */
public class FragmentDeclaration extends BaseDeclaration {

    /**
     * -1 marks that no layout was declared.
     */
    private int mLayoutResourceId = -1;

    private String[] mPermissions;

    /**
     * Meaningful only together with mPermissions; stays 0 until setPermissions is called.
     */
    private int mPermissionRequestCode;

    /**
     * Defaults to UNSPECIFIED rather than null, so getOrientation returns null only if
     * setOrientation was given null.
     */
    private DeviceHelper.ScreenMetrics.Orientation mOrientation = DeviceHelper.ScreenMetrics.Orientation.UNSPECIFIED;

    /**
     * null until setDeclaredBuses is called; the array reference is stored as given.
     */
    private Bus[] mBuses;

    private DialogConfig mToolbarDeclaration;

    private MenuDeclaration mMenuDeclaration;

    private int mFabId = -1;

    private int mListViewId = -1;

    private FormValidator[] mForm;

    /**
     * When not -1, FragmentStack uses this id instead of its default container id.
     */
    private int mDefaultFragmentContainerId = -1;

    /**
     * Read by FragmentStack as its root fragment tag; null means top-fragment lookups there rely
     * only on the back stack.
     */
    private String mNestedFragmentTag;

    private DrawerCallback mDrawerDeclaration;

    /**
     * Holds the permission callback passed to setPermissions and returned by getHeaderDeclaration.
     */
    private PermissionManager.PermissionCallback mHeaderDeclaration;

    public FragmentDeclaration() {
    }

    public FragmentDeclaration setOrientation(DeviceHelper.ScreenMetrics.Orientation mOrientation) {
        this.mOrientation = mOrientation;
        return this;
    }

    public FragmentDeclaration setMenuDeclaration(MenuDeclaration menuDeclaration) {
        mMenuDeclaration = menuDeclaration;
        return this;
    }

    protected void setLayoutResourceId(int layoutResourceId) {
        mLayoutResourceId = layoutResourceId;
    }

    protected void setDefaultFragmentContainerId(int containerId) {
        mDefaultFragmentContainerId = containerId;
    }

    protected void setDeclaredBuses(Bus[] buses) {
        mBuses = buses;
    }

    public Bus[] getBuses() {
        return mBuses;
    }

    protected void setToolbarDeclaration(DialogConfig toolbarDeclaration) {
        mToolbarDeclaration = toolbarDeclaration;
    }

    protected void setDrawerDeclaration(DrawerCallback drawerDeclaration) {
        mDrawerDeclaration = drawerDeclaration;
    }

    /**
     * Sets the permission list, request code and callback in one call, so the three always come
     * from the same caller.
     */
    protected void setPermissions(String[] permissions, int requestCode, PermissionManager.PermissionCallback callback) {
        mPermissions = permissions;
        mPermissionRequestCode = requestCode;
        mHeaderDeclaration = callback;
    }

    public int getLayoutResourceId() {
        return mLayoutResourceId;
    }

    public String[] getPermissions() {
        return mPermissions;
    }

    public PermissionManager.PermissionCallback getHeaderDeclaration() {
        return mHeaderDeclaration;
    }

    public int getPermissionRequestCode() {
        return mPermissionRequestCode;
    }

    public DeviceHelper.ScreenMetrics.Orientation getOrientation() {
        return mOrientation;
    }

    public DialogConfig getToolbarDeclaration() {
        return mToolbarDeclaration;
    }

    public MenuDeclaration getMenuDeclaration() {
        return mMenuDeclaration;
    }

    public int getFabId() {
        return mFabId;
    }

    public int getListViewId() {
        return mListViewId;
    }

    public FormValidator[] getForm() {
        return mForm;
    }

    public int getDefaultFragmentContainerId() {
        return mDefaultFragmentContainerId;
    }

    public String getNestedFragmentTag() {
        return mNestedFragmentTag;
    }

    public DrawerCallback getDrawerDeclaration() {
        return mDrawerDeclaration;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for unset arrays instead of throwing, and the nested tag
        // is quoted so an empty tag stays visible.
        return "FragmentDeclaration{" +
                "mLayoutResourceId=" + mLayoutResourceId +
                ", mPermissions=" + Arrays.toString(mPermissions) +
                ", mPermissionRequestCode=" + mPermissionRequestCode +
                ", mOrientation=" + mOrientation +
                ", mBuses=" + Arrays.toString(mBuses) +
                ", mToolbarDeclaration=" + mToolbarDeclaration +
                ", mMenuDeclaration=" + mMenuDeclaration +
                ", mFabId=" + mFabId +
                ", mListViewId=" + mListViewId +
                ", mForm=" + Arrays.toString(mForm) +
                ", mDefaultFragmentContainerId=" + mDefaultFragmentContainerId +
                ", mNestedFragmentTag='" + mNestedFragmentTag + '\'' +
                '}';
    }
}
