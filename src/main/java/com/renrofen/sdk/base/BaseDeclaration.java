package com.renrofen.sdk.base;

/**
 * Base of the declarations that describe how an activity or fragment is laid out.
 */
public abstract class BaseDeclaration {
}
