// Stand-in for linphone's LinphoneCall: one call of the local engine, its state, parties and parameters.
package org.linphone.core;

public class LinphoneCall {
    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia,
        Connected, StreamsRunning, Pausing, Paused, Resuming, Error, CallEnd, PausedByRemote,
        CallUpdatedByRemote, CallIncomingEarlyMedia, CallUpdating, CallReleased
    }

    private final LinphoneAddress remoteAddress;
    State state = State.Idle;
    LinphoneCallParams localParams;
    LinphoneCallParams remoteParams;
    LinphoneCallParams currentParams;
    private long connectedAt;
    private long endedAt;

    LinphoneCall(LinphoneAddress remoteAddress, LinphoneCallParams localParams, LinphoneCallParams remoteParams) {
        this.remoteAddress = remoteAddress;
        this.localParams = localParams;
        this.remoteParams = remoteParams;
        this.currentParams = localParams.copy();
    }

    void connected() {
        connectedAt = System.currentTimeMillis();
    }

    void ended() {
        endedAt = System.currentTimeMillis();
    }

    public State getState() {
        return state;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    public LinphoneCallParams getRemoteParams() {
        return remoteParams == null ? null : remoteParams.copy();
    }

    public LinphoneCallParams getCurrentParams() {
        return currentParams;
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return currentParams.copy();
    }

    // No call transfer in the local engine, so no call ever replaces another.
    public LinphoneCall getReplacedCall() {
        return null;
    }

    // Seconds since the call connected, up to its end; 0 when it never connected.
    public int getDuration() {
        if (connectedAt == 0) return 0;
        return (int) (((endedAt != 0 ? endedAt : System.currentTimeMillis()) - connectedAt) / 1000);
    }

    // Quality of the running streams (0 to 5); a local call loses nothing. -1 when no stream runs.
    public float getCurrentQuality() {
        return state == State.StreamsRunning ? 5f : -1f;
    }
}
