package com.renrofen.sdk.base;

/**
 * Base of the configurations a screen applies to a shared feature (toolbar, status bar, state).
 */
public abstract class BaseConfiguration {
}
