package com.renrofen.sdk.core.config;

import com.renrofen.sdk.base.BaseConfiguration;

/**
 * The balance banner part of a screen's configuration (no screen declares one yet).
 */
public class BalanceBannerConfiguration extends BaseConfiguration {
}
