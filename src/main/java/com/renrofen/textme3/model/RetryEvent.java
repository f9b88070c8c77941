package com.renrofen.textme3.model;

/**
 * No fields or methods, so the class name alone conveys the meaning.
 */
public class RetryEvent {
}
