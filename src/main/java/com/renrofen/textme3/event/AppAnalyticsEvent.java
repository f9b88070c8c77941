/*
 * Carries one named analytics event with its string attributes and a list of screens. The
 * constructor sets no context, so the inherited attachContext must be called separately to supply
 * one.
 */
package com.renrofen.textme3.event;

public class AppAnalyticsEvent extends ContextualAnalyticsEvent {

    private String name;
    private java.util.Map<String, String> attributes;
    private java.util.List<String> screens;

    public AppAnalyticsEvent(String name, java.util.Map<String, String> attributes, java.util.List<String> screens) {
        this.name = name;
        this.attributes = attributes;
        this.screens = screens;
    }

    public String getName() {
        return name;
    }

    public java.util.Map<String, String> getAttributes() {
        return attributes;
    }

    public java.util.List<String> getScreens() {
        return screens;
    }

}
