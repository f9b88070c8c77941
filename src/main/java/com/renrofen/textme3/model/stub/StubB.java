/*
 * Declares an empty public class with no fields or methods.
 */
package com.renrofen.textme3.model.stub;

public class StubB {
}
