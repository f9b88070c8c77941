/*
 * A data-free event; receiving it is the entire signal.
 */
package com.renrofen.sdk.monetization.event;

public class OfferwallLoadingEvent {
}
