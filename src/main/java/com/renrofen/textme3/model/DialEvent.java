package com.renrofen.textme3.model;

/**
 * Marker class with no state, told apart from others only by its type.
 */
public class DialEvent {
}
