/*
 * Declares no members, so it has no state or behavior.
 */
package com.renrofen.textme.ads.customevents;

public class CustomEventBannerListener {
}
