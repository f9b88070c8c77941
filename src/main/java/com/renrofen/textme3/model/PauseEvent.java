package com.renrofen.textme3.model;

/**
 * Stateless marker class with no fields or methods of its own.
 */
public class PauseEvent {
}
