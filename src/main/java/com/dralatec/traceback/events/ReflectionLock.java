/*
 * Declares no fields or methods, so its instances carry only their identity.
 */
package com.dralatec.traceback.events;

public class ReflectionLock {
}
