/*
 * Tries to load the SDK class and the fetcher class by name and reports true only when both load.
 * Nothing is cached, so each call repeats both lookups. LinkageError is caught too, so a class
 * that is present but fails to link or initialize counts as absent.
 */
package com.dralatec.traceback.events;

/** Whether the app carries the attribution SDK that the attribution fetcher reads. */
final class TransportConfig {
    static final String FETCHER_CLASS = "com.dralatec.traceback.events.AdjustAttributionFetcher";
    private static final String SDK_CLASS = "com.adjust.sdk.Adjust";

    private TransportConfig() {
    }

    static boolean isConfigured() {
        try {
            Class.forName(SDK_CLASS);
            Class.forName(FETCHER_CLASS);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
