/*
 * Adds chained setters over FragmentConfiguration that store a toolbar configuration and a status
 * bar configuration and return this.
 */
package com.renrofen.sdk.base.fragment.config;

import com.renrofen.sdk.base.feature.statusbar.StatusBarConfiguration;
import com.renrofen.sdk.base.feature.toolbar.ToolbarConfiguration;
import com.renrofen.sdk.base.fragment.configuration.FragmentConfiguration;

/**
 * A screen's state for one orientation (toolbar and status bar), built by chained calls.
 */
public class ConfigBuilder extends FragmentConfiguration {

    public ConfigBuilder setToolbarConfig(ToolbarConfiguration toolbar) {
        setToolbarConfiguration(toolbar);
        return this;
    }

    public ConfigBuilder setDrawerConfig(StatusBarConfiguration statusBar) {
        // The status bar configuration is stored through setSecondaryToolbarConfiguration, despite
        // that method's name.
        setSecondaryToolbarConfiguration(statusBar);
        return this;
    }
}
