/*
 * Holds an immutable width and height. Area is their int product, which overflows for sides past
 * about 46341 each. compareTo orders by area alone, so 2x3 and 3x2 compare as equal, although
 * equals is not overridden to agree.
 */
package com.renrerio.type;

/**
 * A camera picture or preview size in pixels; sizes order by area.
 */
public class CameraSize implements Comparable<CameraSize> {
    private final int width;
    private final int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getArea() {
        return width * height;
    }

    @Override
    public int compareTo(CameraSize other) {
        return Integer.compare(getArea(), other.getArea());
    }
}
