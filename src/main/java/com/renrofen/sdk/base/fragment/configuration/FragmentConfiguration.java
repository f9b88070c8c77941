/*
 * Holds the toolbar, status bar, FAB and balance banner settings for a fragment, and renders them
 * as a readable text block. Setters return this, so calls can be chained. describe appends one
 * line for each part that is not null, so an empty configuration yields only the opening and
 * closing braces.
 */
package com.renrofen.sdk.base.fragment.configuration;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrofen.sdk.base.BaseConfiguration;
import com.renrofen.sdk.base.feature.statusbar.StatusBarConfiguration;
import com.renrofen.sdk.base.feature.toolbar.ToolbarConfiguration;
import com.renrofen.sdk.core.config.BalanceBannerConfiguration;
import com.renrofen.sdk.config.FabConfiguration;

public class FragmentConfiguration extends BaseConfiguration {

    private ToolbarConfiguration toolbarConfiguration;

    private FabConfiguration fabConfiguration;

    /**
     * Typed as a status bar configuration but reached through the secondary toolbar setter and
     * getter.
     */
    private StatusBarConfiguration secondaryToolbarConfiguration;

    private BalanceBannerConfiguration balanceBannerConfiguration;

    public FragmentConfiguration() {
    }


    /**
     * Chainable; passing null drops the toolbar line from describe's output.
     */
    public FragmentConfiguration setToolbarConfiguration(ToolbarConfiguration toolbarConfiguration) {
        this.toolbarConfiguration = toolbarConfiguration;
        return this;
    }

    public FragmentConfiguration setSecondaryToolbarConfiguration(StatusBarConfiguration configuration) {
        this.secondaryToolbarConfiguration = configuration;
        return this;
    }

    public ToolbarConfiguration getToolbarConfiguration() {
        return toolbarConfiguration;
    }

    public FabConfiguration getFabConfiguration() {
        return fabConfiguration;
    }

    public StatusBarConfiguration getSecondaryToolbarConfiguration() {
        return secondaryToolbarConfiguration;
    }

    @Override
    public String toString() {
        // Delegates with a null context, so the nested describe calls receive null for their
        // Context.
        return describe(null);
    }

    public @NonNull
    String describe(@Nullable Context context) {
        // Toolbar and secondary parts are rendered through their own describe with the same
        // context, while banner and FAB go through their toString. Each present part ends with a
        // newline; for example, with only a toolbar set the result is "FragmentConfiguration {\n"
        // + "ToolBarConfiguration = …\n" + " }".
        return  "FragmentConfiguration {\n" +
                        (toolbarConfiguration != null ?
                                "ToolBarConfiguration = " + toolbarConfiguration.describe(context) + "\n"
                                : "") +
                        (balanceBannerConfiguration != null ?
                                "BalanceBannerConfiguration = " + balanceBannerConfiguration + "\n"
                                : "") +
                        (fabConfiguration != null ?
                                "FABConfiguration=" + fabConfiguration + "\n"
                                : "") +
                        (secondaryToolbarConfiguration != null ?
                                "ToolBarConfiguration=" + secondaryToolbarConfiguration.describe(context) + "\n"
                                : "") +
                        " }";
    }
}
