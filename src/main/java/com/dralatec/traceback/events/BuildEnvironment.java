/*
 * isProde always returns true, so every check on it takes the production path.
 */
package com.dralatec.traceback.events;

/** Which build of the ad SDKs the connectors look for: the production one. */
final class BuildEnvironment {
    private BuildEnvironment() {
    }

    static boolean isProde() {
        return true;
    }
}
