package com.renrofen.textme3.model;

/**
 * Carries a title string, fixed at construction and returned by getTitle.
 */
public class TitleHolder {

    private final String title;

    public TitleHolder(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
