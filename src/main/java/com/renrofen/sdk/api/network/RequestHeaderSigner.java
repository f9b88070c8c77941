/*
 * Computes one header value by hashing, with no separators, the timestamp, then the URL with its
 * body, then the device identifier.
 */
package com.renrofen.sdk.api.network;

import android.content.Context;

import com.renrofen.sdk.util.StringUtils;

/**
 * The per-request header value that ties a request to its time and device: the SHA-256 hex of
 * timestamp, URL with body, and device identifier.
 */
public class RequestHeaderSigner {

    public static String computeRequestHeader(Context context, String timestamp, String urlAndBody, String deviceIdentifier) {
        // A null device identifier adds nothing, so the hash then covers only the timestamp and
        // the URL with body.
        return StringUtils.sha256Hex(timestamp + urlAndBody + (deviceIdentifier == null ? "" : deviceIdentifier));
    }
}
