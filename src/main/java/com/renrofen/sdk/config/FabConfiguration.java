package com.renrofen.sdk.config;

/**
 * Configuration File for FAB appearance
 */
public class FabConfiguration {

    /**
     * Public and mutable. Callers assign these directly, and every one of them is 0 until
     * assigned.
     */
    public int iconResId;
    public int colorResId, colorPressedResId;
    public int colorId, colorPressedId;

    /**
     * No method here assigns these, so both stay false and are read only through isVisible and
     * isUseVisibilityAnimation.
     */
    private boolean visible;
    private boolean useVisibilityAnimation;

    public int getIconResId() {
        return iconResId;
    }

    public int getColorPressedResId() {
        return colorPressedResId;
    }

    public int getColorResId() {
        return colorResId;
    }

    public int getColorId() {
        return colorId;
    }

    public int getColorPressedId() {
        return colorPressedId;
    }

    /**
     * Should FAB show or not on the activity
     *
     * @return the visibility of FAB
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Will FAB use the visibility animation
     *
     * @return true if we should use animation
     */
    public boolean isUseVisibilityAnimation() {
        return useVisibilityAnimation;
    }

    /**
     * The key names carry an m prefix and differ from the field names, so match on these if
     * reading the log output.
     */
    @Override
    public String toString() {
        return "FABConfiguration{" +
                "mIconResId=" + iconResId +
                ", mColorResId=" + colorResId +
                ", mColorPressedResId=" + colorPressedResId +
                ", mColorId=" + colorId +
                ", mColorPressedId=" + colorPressedId +
                ", mIsVisible=" + visible +
                ", mIsUseVisibilityAnimation=" + useVisibilityAnimation +
                '}';
    }
}
