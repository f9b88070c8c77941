/*
 * Declares no members, so its instances carry nothing beyond their type.
 */
package com.renrofen.textme3.model;

public class CallMarker {

}
