/*
 * Declares no fields or methods; only its type carries any meaning.
 */
package com.renrofen.textme.ads.busevent;

public class MoPubSDKInitializationRequestEvent {
}
