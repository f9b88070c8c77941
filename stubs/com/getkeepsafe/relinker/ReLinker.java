// Stand-in for ReLinker (native library loader, not served): hands out a loader that reports to the given logger.
package com.getkeepsafe.relinker;

public class ReLinker {
    public interface Logger {
        void log(String message);
    }

    public static ReLinkerInstance log(Logger logger) {
        return new ReLinkerInstance(logger);
    }
}
