package com.renrofen.textme3.model;

/**
 * Empty marker type, so an instance signals only through its class.
 */
public class CancelEvent {
}
