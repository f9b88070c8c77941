/*
 * Exposes only FragmentConfiguration's toolbar setter as a chained call; the rest of the
 * configuration is left as FragmentConfiguration has it.
 */
package com.renrofen.sdk.base.fragment.toolbar;

import com.renrofen.sdk.base.feature.toolbar.ToolbarConfiguration;
import com.renrofen.sdk.base.fragment.configuration.FragmentConfiguration;

/**
 * A screen's state for one orientation that sets only its toolbar.
 */
public class FragmentToolbarConfig extends FragmentConfiguration {

    public FragmentToolbarConfig setToolbar(ToolbarConfiguration toolbar) {
        setToolbarConfiguration(toolbar);
        return this;
    }
}
