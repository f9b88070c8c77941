package com.renrofen.sdk.util.network;

/**
 * The state of the device's network connection (see {@link NetworkUtils}).
 */
public class NetworkUtil extends NetworkUtils {
}
