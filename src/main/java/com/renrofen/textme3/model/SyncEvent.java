/*
 * Marker with no members, meaningful only through its type.
 */
package com.renrofen.textme3.model;

public class SyncEvent {
}
