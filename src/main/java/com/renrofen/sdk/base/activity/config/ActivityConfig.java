/*
 * Builder over ActivityDeclaration. Each with method stores one value through the inherited setter
 * and returns this same instance, so calls chain after a constructor. The result goes to
 * BaseActivity through createActivityConfig. Because every call mutates the object, a later call
 * for the same value overrides an earlier one.
 */
package com.renrofen.sdk.base.activity.config;

import com.squareup.otto.Bus;
import com.renrofen.sdk.base.activity.declaration.ActivityDeclaration;

/**
 * The declaration of an activity (layout, drawer, content container, window and the buses it
 * listens to), written with chained "with" calls.
 */
public class ActivityConfig extends ActivityDeclaration {

    public ActivityConfig(int layoutResourceId) {
        super(layoutResourceId);
    }

    public ActivityConfig(int layoutResourceId, int drawerLayoutId) {
        super(layoutResourceId, drawerLayoutId);
    }

    public ActivityConfig withContentContainer(int containerId) {
        // BaseActivity reads -1 here as no container and then uses android.R.id.content.
        setDefaultFragmentContainerId(containerId);
        return this;
    }

    public ActivityConfig withDrawerLayoutId(int drawerLayoutId) {
        setDrawerLayoutId(drawerLayoutId);
        return this;
    }

    public ActivityConfig withBuses(Bus[] buses) {
        // Null makes BaseActivity register only on the application event bus.
        setBuses(buses);
        return this;
    }

    public ActivityConfig withWindowType(int windowType) {
        setWindowsType(windowType);
        return this;
    }

    public ActivityConfig withWindowFlags(int flags) {
        // BaseActivity adds these window flags before setContentView; -1 adds none.
        setFlags(flags);
        return this;
    }
}
