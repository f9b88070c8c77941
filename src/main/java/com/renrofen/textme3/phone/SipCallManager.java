/*
 * Places outgoing SIP calls through the Linphone core that PhoneManager holds, and stores a
 * call-state integer for other code. placeCall builds the call parameters, lets AudioRouteHelper
 * prepare them, adds device and network headers, decides on video and then sends the invite. If
 * PhoneManager holds an auth token that is not marked refreshed, the invite goes out at once with
 * that token in a header. Otherwise a token is fetched first and the invite is sent from the
 * callback. The class is a lazily created singleton.
 */
package com.renrofen.textme3.phone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.network.ApiCallback;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.event.CallEndedEvent;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;

public class SipCallManager {

    private static final String TAG = "b";

    private static SipCallManager instance;

    /**
     * Sentinel for "no state set"; callState starts at this value.
     */
    private static final int CALL_STATE_DEFAULT = -1;

    private int callState = CALL_STATE_DEFAULT;

    private SipCallManager() {

    }

    public static final synchronized SipCallManager getInstance() {
        if (instance == null) {
            // Singleton pour la classe
            instance = new SipCallManager();
        }
        return instance;
    }


    private AudioRouteHelper getAudioHelper() {
        return AudioRouteHelper.getInstance();
    }

    /**
     * @param number value sent in the X-display_number header, or null
     */
    void placeCall(final Context context, LinphoneAddress linphoneAddress, boolean isVideoCall, String number) throws LinphoneCoreException {
        LinphoneCore lc = PhoneManager.requireCore();
        LinphoneCallParams params = lc.createCallParams(null);

        // AudioRouteHelper adjusts the parameters before the headers are added and before the
        // video check below reads getVideoEnabled.
        getAudioHelper().prepareCallParams(lc, params);

        String ver = "";
        String network = "";
        String carrier = "";
        // All device lookups and header additions share one try: if any of them throws, the
        // exception is printed and the call goes on with whatever headers were already added.
        try {
            ConnectivityManager connectivityManager = DeviceHelper.getInstance(context).getConnectivityManager(context);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                network = netInfo.getTypeName();
            } else {
                // With no active network, the X-network header carries NotConnected instead of a
                // type name.
                network = "NotConnected";
            }
            ver = DeviceHelper.getOsVersion();
            carrier = DeviceHelper.getOperatorName(context);
            params.addCustomHeader("X-Os-Version", ver);
            params.addCustomHeader("X-Os-Type", "android");
            params.addCustomHeader("X-Carrier", carrier);
            params.addCustomHeader("X-network", network);
            params.addCustomHeader("X-mobileCC", DeviceHelper.getNetworkOperatorCode(context));
            params.addCustomHeader("X-carrierIsoCode", DeviceHelper.getCountryCode(context));
            params.addCustomHeader("X-device_id", DeviceHelper.getSystemInfo(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Video stays on only when the caller asked for it and the prepared parameters already
        // have it enabled; for example, isVideoCall true with video disabled in the parameters
        // gives an audio call.
        if (!isVideoCall || !params.getVideoEnabled()) {
            params.setVideoEnabled(false);
        } else {
            params.setVideoEnabled(true);
        }

        // If number is specified from the user
        if (number != null) {
            params.addCustomHeader("X-display_number", number);
        }

        // Check authToken
        if (PhoneManager.getInstance().getAuthToken() != null && !PhoneManager.getInstance().getAuthToken().getTokenRefreshed()) {
            params.addCustomHeader("X-Example-Auth", PhoneManager.getInstance().getAuthToken().getToken());
            lc.inviteAddressWithParams(linphoneAddress, params);
        } else {
            // Otherwise a new token is fetched first. In that case the invite is sent only from
            // onSuccess, after placeCall has returned. On error the call is not placed and it
            // ends as a call does (the in-call screen closes); invite exceptions are only printed.
            PhoneManager.getInstance().fetchVoipToken(context, new ApiCallback<AuthResponse>() {
                @Override
                public void onSuccess(AuthResponse response) {
                    // The token is read back from PhoneManager rather than from the response, once
                    // the fetch has completed.
                    params.addCustomHeader("X-Example-Auth", PhoneManager.getInstance().getAuthToken().getToken());
                    try {
                        lc.inviteAddressWithParams(linphoneAddress, params);
                    } catch (LinphoneCoreException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ApiError error) {
                    PhoneManager.postOnBus(TextMeUp.getEventBus(), new CallEndedEvent());
                }
            });
        }
    }

    /**
     * Plain field access without synchronization; the value is checked neither against
     * CALL_STATE_DEFAULT nor against any range.
     */
    public void setCallState(int callState) {
        this.callState = callState;
    }

    public int getCallState() {
        return callState;
    }

}
