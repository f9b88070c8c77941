/*
 * Carries one FabConfiguration, fixed at construction, for a subscriber to apply. The event itself
 * neither reads nor checks it.
 */
package com.renrofen.sdk.ui.event;

import com.renrofen.sdk.config.FabConfiguration;

/**
 * Asks the activity to apply a floating action button configuration.
 */
public class FloatingActionButtonEvent {

    private final FabConfiguration configuration;

    public FloatingActionButtonEvent(FabConfiguration configuration) {
        this.configuration = configuration;
    }

    public FabConfiguration getConfiguration() {
        return configuration;
    }
}
