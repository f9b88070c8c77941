package com.renrofen.textme3.http;

/**
 * Has no fields or methods, so an instance carries no data.
 */
public class EmptyHolder {
    // Empty object
}
