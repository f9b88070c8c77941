/*
 * DEFAULTS is the only member, holding the six network names in alphabetical order; the class
 * can't be instantiated.
 */
package com.dralatec.traceback.events;

/** Ad networks whose connectors (integrations.<name>.Traceback<Name>) are loaded by default. */
final class ConnectorNames {
    static final String[] DEFAULTS = {"EvriRia", "Facebook", "Flurry", "InMobi", "MoPub", "Tapjoy"};

    private ConnectorNames() {
    }
}
