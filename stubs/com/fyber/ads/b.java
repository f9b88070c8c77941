// Stand-in for Fyber's obfuscated AdFormat (Fyber SDK is not served).
package com.fyber.ads;

public enum b { OFFER_WALL, REWARDED_VIDEO, INTERSTITIAL, BANNER }
