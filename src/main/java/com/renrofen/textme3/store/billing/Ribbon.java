/*
 * Declares no fields or methods, so an instance carries no state.
 */
package com.renrofen.textme3.store.billing;

public class Ribbon {
}
