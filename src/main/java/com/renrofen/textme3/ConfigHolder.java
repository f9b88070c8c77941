/*
 * Wraps one ToolbarBuilder given at construction and returns it unchanged from getConfig.
 */
package com.renrofen.textme3;

public class ConfigHolder {

    ToolbarBuilder config;

    public ConfigHolder(ToolbarBuilder config) {
        this.config = config;
    }

    public ToolbarBuilder getConfig() {
        return config;
    }

}
