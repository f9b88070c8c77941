package com.dralatec.traceback;

/** Ad events of an ad shown in a web view. */
public interface IWebViewAdListener extends IAdListener {
}
