// Stand-in for ReLinker's loader: the only native libraries asked for are the VoIP engine's, which the Java linphone stand-in replaces, so nothing is loaded; each request is reported to the logger.
package com.getkeepsafe.relinker;

import android.content.Context;

public class ReLinkerInstance {
    private final ReLinker.Logger logger;

    ReLinkerInstance(ReLinker.Logger logger) {
        this.logger = logger;
    }

    /**
     * ReLinker would find or unpack the .so and load it; this stub only logs the request.
     */
    public void loadLibrary(Context context, String library) {
        if (logger != null) logger.log("lib" + library + ".so: provided by the Java engine stand-in, nothing to load");
    }
}
