package com.renrofen.textme3.di;

/**
 * Way to mark a component to be injected
 * Used in [InjectingActivityLifecycleCallbacks]
 */
public interface Injectable {
}
