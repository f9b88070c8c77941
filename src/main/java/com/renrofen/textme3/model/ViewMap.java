package com.renrofen.textme3.model;

import android.view.View;

import java.util.HashMap;

/**
 * Bundle a map of views with an index
 *
 */
public class ViewMap {

    private HashMap<String, View> views;
    /**
     * Local index for that ViewMap
     */
    private int index = -1;

    /**
     * Returns -1 by default. The no-argument constructor also leaves views null.
     */
    public int getIndex() {
        return index;
    }

    public ViewMap() {

    }

    public ViewMap(HashMap<String, View> views) {
        this.views = views;
    }

}
