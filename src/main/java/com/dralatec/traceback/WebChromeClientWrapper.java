/*
 * getWrappedWebChromeClient returns the original client this wrapper stands in front of.
 */
package com.dralatec.traceback;

import android.webkit.WebChromeClient;

/** A web chrome client that wraps the one the ad set. */
public interface WebChromeClientWrapper {
    WebChromeClient getWrappedWebChromeClient();
}
