// Stand-in for Anko's AnkoLogger (not served): a class that logs under its own simple name.
package org.jetbrains.anko;

public interface AnkoLogger {
    /**
     * The name is never shortened here, while Anko cuts a simple name longer than 23 characters to
     * 23.
     */
    default String getLoggerTag() {
        return getClass().getSimpleName();
    }
}
