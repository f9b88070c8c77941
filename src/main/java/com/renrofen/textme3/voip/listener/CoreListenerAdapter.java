/*
 * Gives LinphoneCoreListener callbacks empty default bodies, so a concrete listener extends this
 * class and overrides only the events it needs instead of implementing the whole interface. The
 * class is abstract and holds no state, so subclasses share nothing through it and no call order
 * is imposed here. Each callback that a subclass leaves unoverridden silently ignores its event.
 * The one method with a result, fileTransferSend, answers 0.
 */
package com.renrofen.textme3.voip.listener;

import java.nio.ByteBuffer;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallStats;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneContent;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneEvent;
import org.linphone.core.LinphoneFriend;
import org.linphone.core.LinphoneInfoMessage;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.SubscriptionState;

public abstract class CoreListenerAdapter implements LinphoneCoreListener {

    public CoreListenerAdapter() {
    }

    /**
     * Ignored by default; a subclass must override this to see global core state changes along
     * with their message text.
     */
    @Override
    public void globalState(LinphoneCore linphoneCore, LinphoneCore.GlobalState state, String message) {

    }

    @Override
    public void configuringStatus(LinphoneCore linphoneCore, LinphoneCore.RemoteProvisioningState state, String message) {

    }

    @Override
    public void authInfoRequested(LinphoneCore linphoneCore, String realm, String username, String domain) {

    }

    @Override
    public void show(LinphoneCore core) {

    }

    @Override
    public void callStatsUpdated(LinphoneCore linphoneCore, LinphoneCall call, LinphoneCallStats stats) {

    }

    /**
     * Call state transitions arrive here with the new state and a message; without an override
     * they are dropped.
     */
    @Override
    public void callState(LinphoneCore core, LinphoneCall call, LinphoneCall.State cstate, String message) {

    }

    @Override
    public void callEncryptionChanged(LinphoneCore core, LinphoneCall call, boolean on, String authenticationToken) {

    }

    /**
     * Registration outcomes for a proxy configuration land here; left empty, so a subclass that
     * needs them must override it.
     */
    @Override
    public void registrationState(LinphoneCore core, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state, String message) {

    }


    @Override
    public void dtmfReceived(LinphoneCore core, LinphoneCall call, int dtmf) {

    }

    @Override
    public void transferState(LinphoneCore core, LinphoneCall call, LinphoneCall.State state) {

    }

    @Override
    public void infoReceived(LinphoneCore core, LinphoneCall call, LinphoneInfoMessage info) {

    }

    @Override
    public void subscriptionStateChanged(LinphoneCore core, LinphoneEvent ev, SubscriptionState state) {

    }

    /**
     * First of two notifyReceived overloads: this one receives event notifications with a named
     * event and structured content.
     */
    @Override
    public void notifyReceived(LinphoneCore core, LinphoneEvent ev, String eventName, LinphoneContent content) {

    }

    @Override
    public void publishStateChanged(LinphoneCore core, LinphoneEvent ev, PublishState state) {

    }

    /**
     * Second overload: a call-related notification carrying the sender address and raw event bytes
     * rather than parsed content.
     */
    @Override
    public void notifyReceived(LinphoneCore core, LinphoneCall call, LinphoneAddress from, byte[] event) {

    }

    @Override
    public void newSubscriptionRequest(LinphoneCore core, LinphoneFriend lf, String url) {

    }

    @Override
    public void notifyPresenceReceived(LinphoneCore core, LinphoneFriend lf) {

    }

    @Override
    public void displayStatus(LinphoneCore core, String message) {

    }

    @Override
    public void messageReceived(LinphoneCore core, LinphoneChatRoom cr, LinphoneChatMessage message) {

    }

    @Override
    public void isComposingReceived(LinphoneCore core, LinphoneChatRoom cr) {

    }

    /**
     * Echo calibration results arrive with the measured delay in milliseconds and caller data;
     * ignored by default.
     */
    @Override
    public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delay_ms, Object data) {

    }

    @Override
    public void uploadProgressIndication(LinphoneCore lc, int offset, int total) {

    }

    @Override
    public void uploadStateChanged(LinphoneCore lc, LinphoneCore.LogCollectionUploadState state, String info) {

    }

    @Override
    public void displayMessage(LinphoneCore core, String message) {

    }

    @Override
    public void displayWarning(LinphoneCore core, String message) {

    }

    @Override
    public void fileTransferProgressIndication(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, int progress) {

    }

    @Override
    public void fileTransferRecv(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, byte[] buffer, int size) {

    }

    @Override
    public int fileTransferSend(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, ByteBuffer buffer, int size) {
        // Writes nothing into the buffer and reports 0; a subclass that sends file content must
        // override this.
        return 0;
    }
}
