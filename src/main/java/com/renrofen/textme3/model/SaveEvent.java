package com.renrofen.textme3.model;

/**
 * Carries no data, and receivers can tell it apart only by type.
 */
public class SaveEvent {
}
