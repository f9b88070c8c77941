package com.renrofen.sdk.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Creates the application's named event buses. Events may be posted from any thread.
 */
public class BusFactory {

    /**
     * Each call creates a new Bus; the name only labels it, so two calls with the same name still
     * give separate buses.
     */
    public static Bus createBus(String name) {
        return new Bus(ThreadEnforcer.ANY, name);
    }
}
