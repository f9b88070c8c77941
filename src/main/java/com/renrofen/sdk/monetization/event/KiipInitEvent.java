/*
 * An empty event class; the type itself is the whole message.
 */
package com.renrofen.sdk.monetization.event;

public class KiipInitEvent {
}
