// Stand-in for Flurry's FlurryAdSize (Flurry SDK is not served).
package com.flurry.android;

public enum FlurryAdSize { BANNER_TOP, BANNER_BOTTOM, FULLSCREEN }
