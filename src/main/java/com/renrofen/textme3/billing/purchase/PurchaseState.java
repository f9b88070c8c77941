/*
 * Empty class with no state or behaviour.
 */
package com.renrofen.textme3.billing.purchase;

public class PurchaseState {
}
