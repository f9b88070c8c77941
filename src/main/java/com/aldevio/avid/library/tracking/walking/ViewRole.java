/*
 * ViewHierarchyScanner.getViewRole returns only the last three values, never ROOT_VIEW.
 */
package com.aldevio.avid.library.tracking.walking;

/**
 * Where a view stands in the walk: the root, on the path to an ad view (the ad view included),
 * drawn over an ad already found, or drawn beneath every ad (left out).
 */
public enum ViewRole {
    ROOT_VIEW,
    PARENT_VIEW,
    OBSTRUCTION_VIEW,
    UNDERLYING_VIEW
}
