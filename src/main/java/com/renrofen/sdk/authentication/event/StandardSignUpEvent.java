/*
 * Holds no data; an instance conveys nothing beyond its type.
 */
package com.renrofen.sdk.authentication.event;

public class StandardSignUpEvent {
}
