/*
 * Carries no error details; the type alone marks the outcome.
 */
package com.renrofen.textme3.event.profile;

public class DisplayNameUpdateErrorEvent {
}
