/*
 * Declares an empty class with no fields or methods.
 */
package com.renrofen.sdk.authentication.model2;

public class AuthPlaceholderD {
}
