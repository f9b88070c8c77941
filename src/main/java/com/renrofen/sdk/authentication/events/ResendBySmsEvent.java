/*
 * Holds no data; an instance conveys nothing beyond its type.
 */
package com.renrofen.sdk.authentication.events;

public class ResendBySmsEvent {
}
