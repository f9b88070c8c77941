/*
 * Declares an empty public class; it has no fields or methods.
 */
package com.renrofen.sdk.monetization.a;

public class BaseRecord {
}
