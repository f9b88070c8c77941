// Stand-in for linphone's LinphoneCallParams: media choices and custom SIP headers of a call.
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

public class LinphoneCallParams {
    private boolean videoEnabled;
    private int audioBandwidth;
    private final Map<String, String> customHeaders = new HashMap<>();
    PayloadType usedAudioCodec;
    PayloadType usedVideoCodec;

    public LinphoneCallParams(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    LinphoneCallParams copy() {
        LinphoneCallParams copy = new LinphoneCallParams(videoEnabled);
        copy.audioBandwidth = audioBandwidth;
        copy.customHeaders.putAll(customHeaders);
        copy.usedAudioCodec = usedAudioCodec;
        copy.usedVideoCodec = usedVideoCodec;
        return copy;
    }

    public boolean getVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public void setAudioBandwidth(int bandwidth) {
        audioBandwidth = bandwidth;
    }

    public void addCustomHeader(String name, String value) {
        customHeaders.put(name, value);
    }

    public String getCustomHeader(String name) {
        return customHeaders.get(name);
    }

    public PayloadType getUsedAudioCodec() {
        return usedAudioCodec;
    }

    public PayloadType getUsedVideoCodec() {
        return usedVideoCodec;
    }
}
