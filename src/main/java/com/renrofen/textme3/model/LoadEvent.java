/*
 * Has no members, so only its type carries any meaning.
 */
package com.renrofen.textme3.model;

public class LoadEvent {
}
