/*
 * Holds one link's target URL and its start and end offsets.
 */
package com.renrofen.sdk.util;

class LinkSpec {
    String url;
    int start;
    int end;
}
