/*
 * No fields or methods; only its type carries meaning.
 */
package com.renrofen.textme3.model;

public class DismissEvent2 {
}
