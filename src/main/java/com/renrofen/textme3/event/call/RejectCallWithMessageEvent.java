/*
 * Carries no message text or any other data; the class is empty.
 */
package com.renrofen.textme3.event.call;

public class RejectCallWithMessageEvent {
}
