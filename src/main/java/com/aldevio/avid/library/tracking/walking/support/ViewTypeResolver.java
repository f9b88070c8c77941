/*
 * The check uses instanceof, so subclasses count, and WebView is tested first. A null view is no
 * instance of any of these types and resolves to "native".
 */
package com.aldevio.avid.library.tracking.walking.support;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

/**
 * The kind of an ad view: "html" (a WebView), "video" (a video or surface view) or "native".
 */
public class ViewTypeResolver {
    public String resolve(View view) {
        if (view instanceof WebView) {
            return "html";
        }
        if (view instanceof VideoView || view instanceof SurfaceView || view instanceof TextureView) {
            return "video";
        }
        return "native";
    }
}
