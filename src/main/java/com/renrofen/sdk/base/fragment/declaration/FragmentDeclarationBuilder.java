/*
 * Turns chained calls into FragmentDeclaration's setters: each call writes one setting and returns
 * this cast to T. Several names share one setting (setLayout, setLayoutId and withLayoutId;
 * setBuses, setPlugins and withBuses; setToolbarConfig, setToolbarConfigurator, addFeature and
 * withToolbar), so the last call for a setting wins. requestPermission and setDrawerListener wrap
 * the screen's own callbacks in adapters for PermissionManager and DrawerCallback.
 */
package com.renrofen.sdk.base.fragment.declaration;

import android.view.MenuItem;
import android.view.View;

import com.renrofen.sdk.base.feature.drawer.DrawerCallback;
import com.renrofen.sdk.base.feature.drawer.DrawerEventListener;
import com.renrofen.sdk.base.feature.menu.MenuDeclaration;
import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.sdk.base.feature.permission.callback.PermissionCallback;
import com.renrofen.sdk.base.feature.toolbar.DialogConfig;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.sdk.util.device.screen.ScreenUtils;
import com.squareup.otto.Bus;

import java.util.List;

/**
 * Builds a {@link FragmentDeclaration} in the chained forms the screens write it (set..., with...,
 * add...). T is the builder's own class, so each chained call keeps it.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentDeclarationBuilder<T extends FragmentDeclarationBuilder<T>> extends FragmentDeclaration {

    /**
     * The cast is right only when T is the concrete subclass itself, as in FragmentBuilder extends
     * FragmentDeclarationBuilder<FragmentBuilder>.
     */
    public T setLayout(int layoutId) {
        setLayoutResourceId(layoutId);
        return (T) this;
    }

    public T setLayoutId(int layoutId) {
        return setLayout(layoutId);
    }

    public T withLayoutId(int layoutId) {
        return setLayout(layoutId);
    }

    public T setContainerId(int containerId) {
        setDefaultFragmentContainerId(containerId);
        return (T) this;
    }

    /**
     * Alias of setContainerId, writing the same default container id.
     */
    public T withContainerId(int containerId) {
        return setContainerId(containerId);
    }

    public T setBuses(Bus[] buses) {
        setDeclaredBuses(buses);
        return (T) this;
    }

    /**
     * Takes buses despite its name and stores them exactly like setBuses.
     */
    public T setPlugins(Bus[] buses) {
        return setBuses(buses);
    }

    public T withBuses(Bus[] buses) {
        return setBuses(buses);
    }

    public T setToolbarConfig(DialogConfig toolbar) {
        setToolbarDeclaration(toolbar);
        return (T) this;
    }

    public T setToolbarConfigurator(DialogConfig toolbar) {
        return setToolbarConfig(toolbar);
    }

    /**
     * Replaces rather than adds: a second call drops the first toolbar declaration.
     */
    public T addFeature(DialogConfig toolbar) {
        return setToolbarConfig(toolbar);
    }

    public T withToolbar(DialogConfig toolbar) {
        return setToolbarConfig(toolbar);
    }

    public T setMenuConfig(MenuDeclaration menu) {
        setMenuDeclaration(menu);
        return (T) this;
    }

    /**
     * Overloads FragmentDeclaration's setOrientation; the inner call picks the parent's version by
     * its argument type.
     */
    public T setOrientation(ScreenUtils.DeviceOrientation orientation) {
        // Converted by constant name, so valueOf throws IllegalArgumentException if
        // DeviceHelper.ScreenMetrics.Orientation lacks a constant of the same name, and a null
        // orientation throws NullPointerException on name().
        setOrientation(DeviceHelper.ScreenMetrics.Orientation.valueOf(orientation.name()));
        return (T) this;
    }

    /**
     * The permissions are asked when the screen is created; the callback hears the answer.
     */
    public T requestPermission(final PermissionCallback callback, int requestCode, String... permissions) {
        // Renames the calls (onPermissionsGranted to onGranted, onPermissionsDenied to onDenied)
        // and calls callback without a null check, so it must not be null.
        setPermissions(permissions, requestCode, new PermissionManager.PermissionCallback() {
            @Override
            public String explainPermissions(List<String> permissionsNames) {
                return callback.getExplanation(permissionsNames);
            }

            @Override
            public void onPermissionsGranted(List<String> permissionsNames) {
                callback.onGranted(permissionsNames);
            }

            @Override
            public void onPermissionsDenied(List<String> permissionsNames) {
                callback.onDenied(permissionsNames);
            }
        });
        return (T) this;
    }

    /**
     * The screen's drawer reports picked entries and its movement to the listener.
     */
    public T setDrawerListener(final DrawerEventListener listener) {
        // The drawer view is dropped for opens and closes, and home clicks and state changes go
        // nowhere. listener must be non-null, since each forward dereferences it.
        setDrawerDeclaration(new DrawerCallback() {
            @Override
            public void onNavigationItemChanged(MenuItem menuItem) {
                listener.onDrawerItemClicked(menuItem);
            }

            @Override
            public void onDrawerHomeClick() {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                listener.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                listener.onDrawerOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                listener.onDrawerClosed();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        return (T) this;
    }
}
