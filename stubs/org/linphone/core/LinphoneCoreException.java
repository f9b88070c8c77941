// Stand-in for linphone's LinphoneCoreException: an operation the engine refused.
package org.linphone.core;

public class LinphoneCoreException extends Exception {
    public LinphoneCoreException(String message) {
        super(message);
    }
}
