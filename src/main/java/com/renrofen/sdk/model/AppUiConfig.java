/*
 * Wraps a list of feature names; the given list itself is kept, not copied, so later changes to it
 * show through getFeatures.
 */
package com.renrofen.sdk.model;

import java.util.List;

/**
 * The features the user's app shows (e.g. "CREDITS"), from the UI configuration of the settings.
 */
public class AppUiConfig {

    private final List<String> features;

    public AppUiConfig(List<String> features) {
        this.features = features;
    }

    public List<String> getFeatures() {
        return features;
    }
}
