// Stand-in for linphone's ErrorInfo: the SIP status of the last registration.
package org.linphone.core;

public class ErrorInfo {
    private final int protocolCode;

    ErrorInfo(int protocolCode) {
        this.protocolCode = protocolCode;
    }

    public int getProtocolCode() {
        return protocolCode;
    }
}
