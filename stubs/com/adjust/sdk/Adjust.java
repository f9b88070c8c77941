// Stand-in for Adjust (Adjust SDK, not served): referenced by the traceback integrations.
package com.adjust.sdk;

public class Adjust {
    private static final AdjustInstance DEFAULT_INSTANCE = new AdjustInstance();

    public static AdjustInstance getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /** No attribution server answered, so there is no Adjust device id. */
    public static String getAdid() {
        return null;
    }
}
