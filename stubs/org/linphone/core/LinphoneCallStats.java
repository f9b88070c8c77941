// Stand-in for linphone's LinphoneCallStats (RTP statistics of a call stream).
package org.linphone.core;

public interface LinphoneCallStats {
    enum IceState {
        NotActivated, Failed, InProgress, HostConnection, ReflexiveConnection, RelayConnection
    }

    float getRoundTripDelay();

    float getLocalLossRate();

    float getLocalLateRate();

    float getSenderInterarrivalJitter();

    IceState getIceState();
}
