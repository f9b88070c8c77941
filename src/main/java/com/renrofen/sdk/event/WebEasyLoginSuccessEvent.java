/*
 * An empty class with no fields or methods; only its type carries meaning.
 */
package com.renrofen.sdk.event;

public class WebEasyLoginSuccessEvent {
}
