/*
 * An empty class with no fields or methods; its type alone is the message.
 */
package com.renrofen.sdk.event.ui;

public class FloatingActionButtonEvent {
}
