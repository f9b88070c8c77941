/*
 * Declares an empty public class with no fields or methods.
 */
package com.renrofen.sdk.monetization.a;

public class AdRecord {
}
