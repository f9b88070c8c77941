// Stand-in for Flurry's FlurryAdType (Flurry SDK is not served).
package com.flurry.android;

public enum FlurryAdType { WEB_BANNER, WEB_TAKEOVER, VIDEO_TAKEOVER }
