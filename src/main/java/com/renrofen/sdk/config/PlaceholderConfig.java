package com.renrofen.sdk.config;

/**
 * Empty event object
 */
public class PlaceholderConfig {
}
