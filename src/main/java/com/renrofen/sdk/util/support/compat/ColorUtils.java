package com.renrofen.sdk.util.support.compat;

/**
 * Resolves a color resource on every API level (see {@link ColorCompat}).
 */
public class ColorUtils extends ColorCompat {
}
