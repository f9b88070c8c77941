// Stand-in for EvriRiaSettings (EvriRia ad SDK, not served): referenced by the traceback integrations.
package com.evriria.sdk;

public class EvriRiaSettings {
    /** The site id is the app id given to EvriRiaSdk.init. */
    public static String getSiteId() {
        return EvriRiaSdk.getAppId();
    }
}
