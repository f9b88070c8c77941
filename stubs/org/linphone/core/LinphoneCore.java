// Stand-in for linphone's LinphoneCore (the VoIP engine, not served): a local engine, without media or network, that places, answers, pauses and ends calls and registers accounts, reporting each change to its listener.
package org.linphone.core;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LinphoneCore {
    public enum GlobalState { GlobalOff, GlobalStartup, GlobalOn, GlobalShutdown }

    public enum RegistrationState { RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed }

    public enum FirewallPolicy { NoFirewall, UseNatAddress, UseStun, UseIce, UseUpnp }

    public enum EcCalibratorStatus { InProgress, Done, Failed, DoneNoEcho }

    public enum RemoteProvisioningState { ConfiguringSuccessful, ConfiguringFailed, ConfiguringSkipped }

    public enum LogCollectionUploadState { LogCollectionUploadStateInProgress, LogCollectionUploadStateDelivered, LogCollectionUploadStateNotDelivered }

    public enum AuthMethod { HttpDigest, Tls }

    public static class Transports {
        public int udp = 5060;
        public int tcp = 5060;
        public int tls;

        public Transports() {
        }

        public Transports(Transports other) {
            udp = other.udp;
            tcp = other.tcp;
            tls = other.tls;
        }
    }

    private final LinphoneCoreListener listener;
    private final LpConfig config;
    private final List<LinphoneCall> calls = new ArrayList<>();
    private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<>();
    // Work that the far end or the registrar does: run by iterate(), as the engine's own loop would.
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();
    private final PayloadType[] audioCodecs = {
            new PayloadType("opus", 48000, 96, 36), new PayloadType("SILK", 16000, 97, 29),
            new PayloadType("SILK", 8000, 98, 20), new PayloadType("speex", 16000, 99, 28),
            new PayloadType("PCMU", 8000, 0, 64), new PayloadType("PCMA", 8000, 8, 64)};
    private final PayloadType[] videoCodecs = {
            new PayloadType("VP8", 90000, 103, 256), new PayloadType("H264", 90000, 102, 256)};
    private LinphoneProxyConfig defaultProxyConfig;
    private Transports transports = new Transports();
    private Context context;
    private int maxCalls = 5;
    private boolean networkReachable = true;
    private boolean videoCapture = true;
    private boolean autoInitiateVideo;
    private boolean autoAcceptVideo;

    LinphoneCore(LinphoneCoreListener listener, String configPath) {
        this.listener = listener;
        this.config = new LpConfig(configPath);
    }

    private void set(String section, String key, Object value) {
        config.setString(section, key, value == null ? null : String.valueOf(value));
    }

    private void changeState(LinphoneCall call, LinphoneCall.State state, String message) {
        call.state = state;
        String tag = LinphoneCoreFactory.debugTag;
        if (tag != null) Log.d(tag, "call to/from " + call.getRemoteAddress() + " -> " + state);
        LinphoneCoreFactory.collect("call to/from " + call.getRemoteAddress() + " -> " + state + " (" + message + ")");
        listener.callState(this, call, state, message);
    }

    private void changeRegistration(LinphoneProxyConfig cfg, RegistrationState state, String message) {
        cfg.state = state;
        String tag = LinphoneCoreFactory.debugTag;
        if (tag != null) Log.d(tag, "registration of " + cfg.getIdentity() + " -> " + state);
        LinphoneCoreFactory.collect("registration of " + cfg.getIdentity() + " -> " + state + " (" + message + ")");
        listener.registrationState(this, cfg, state, message);
        listener.displayStatus(this, message);
    }

    /**
     * Runs the queued far-end and registrar work in order, including tasks queued while it runs.
     * Linphone's iterate also drives the network and timers, which this engine lacks.
     */
    public synchronized void iterate() {
        Runnable work;
        while ((work = pending.poll()) != null) work.run();
    }

    /**
     * Each call ends through terminateCall, so it is also reported to the server. Queued
     * registrations and answers are dropped without running.
     */
    public synchronized void destroy() {
        for (LinphoneCall call : new ArrayList<>(calls)) terminateCall(call);
        pending.clear();
        listener.globalState(this, GlobalState.GlobalOff, "Off");
    }

    public LpConfig getConfig() {
        return config;
    }

    public void setContext(Object context) {
        if (context instanceof Context) this.context = (Context) context;
    }

    // ---- settings: kept in the config file as the engine's own settings ----

    public void setUserAgent(String name, String version) {
        set("sip", "user_agent", name + "/" + version);
    }

    /**
     * This and the other settings setters only write the config file, and nothing here reads them
     * back, while linphone also applies each one to the running core.
     */
    public void enableIpv6(boolean enable) {
        set("sip", "use_ipv6", enable ? 1 : 0);
    }

    public void setZrtpSecretsCache(String file) {
        set("sip", "zrtp_secrets_file", file);
    }

    public void setRootCA(String path) {
        set("sip", "root_ca", path);
    }

    public void setPlayFile(String path) {
        set("sound", "hold_music", path);
    }

    public void setRingback(String path) {
        set("sound", "remote_ring", path);
    }

    public void enableAdaptiveRateControl(boolean enable) {
        set("net", "adaptive_rate_control", enable ? 1 : 0);
    }

    public void setDownloadBandwidth(int kbps) {
        set("net", "download_bw", kbps);
    }

    public void setAudioJittcomp(int ms) {
        set("rtp", "audio_jitt_comp", ms);
    }

    public void setVideoJittcomp(int ms) {
        set("rtp", "video_jitt_comp", ms);
    }

    public void setCpuCount(int count) {
        set("misc", "cpu_count", count);
    }

    public void setVideoDevice(int id) {
        set("video", "device", id);
    }

    public void enableEchoLimiter(boolean enable) {
        set("sound", "el", enable ? 1 : 0);
    }

    public void enableEchoCancellation(boolean enable) {
        set("sound", "echocancellation", enable ? 1 : 0);
    }

    public void setPreferredVideoSize(VideoSize size) {
        set("video", "size", size.width + "x" + size.height);
    }

    public void setStunServer(String server) {
        set("net", "stun_server", server);
    }

    public void setFirewallPolicy(FirewallPolicy policy) {
        set("net", "firewall_policy", policy.name());
    }

    public void enableDnsSrv(boolean enable) {
        set("net", "dns_srv_enabled", enable ? 1 : 0);
    }

    public void setUseRfc2833ForDtmfs(boolean use) {
        set("sip", "use_rfc2833", use ? 1 : 0);
    }

    public void setUseSipInfoForDtmfs(boolean use) {
        set("sip", "use_info", use ? 1 : 0);
    }

    public void setVideoPortRange(int min, int max) {
        set("rtp", "video_rtp_port", min + "-" + max);
    }

    public void setAudioPortRange(int min, int max) {
        set("rtp", "audio_rtp_port", min + "-" + max);
    }

    public void setDnsServers(String[] servers) {
        set("net", "dns_servers", servers == null ? null : String.join(",", servers));
    }

    public synchronized void setVideoPolicy(boolean autoInitiate, boolean autoAccept) {
        autoInitiateVideo = autoInitiate;
        autoAcceptVideo = autoAccept;
        set("video", "automatically_initiate", autoInitiate ? 1 : 0);
        set("video", "automatically_accept", autoAccept ? 1 : 0);
    }

    public synchronized void enableVideo(boolean capture, boolean display) {
        videoCapture = capture;
        set("video", "capture", capture ? 1 : 0);
        set("video", "display", display ? 1 : 0);
    }

    public synchronized void setMaxCalls(int max) {
        maxCalls = max;
    }

    public synchronized int getMaxCalls() {
        return maxCalls;
    }

    public synchronized Transports getSignalingTransportPorts() {
        return new Transports(transports);
    }

    public synchronized void setSignalingTransportPorts(Transports ports) {
        transports = new Transports(ports);
        set("sip", "sip_port", ports.udp);
        set("sip", "sip_tcp_port", ports.tcp);
        set("sip", "sip_tls_port", ports.tls);
    }

    // Routes the call audio as the platform does: speakerphone on or off.
    public void enableSpeaker(boolean on) {
        if (context != null) ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
    }

    // ---- codecs ----

    public PayloadType[] getAudioCodecs() {
        return audioCodecs.clone();
    }

    public PayloadType[] getVideoCodecs() {
        return videoCodecs.clone();
    }

    public PayloadType findPayloadType(String mime, int rate) {
        for (PayloadType[] codecs : new PayloadType[][]{audioCodecs, videoCodecs}) {
            for (PayloadType pt : codecs) {
                if (pt.getMime().equalsIgnoreCase(mime) && pt.getRate() == rate) return pt;
            }
        }
        return null;
    }

    public synchronized void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException {
        if (pt == null) throw new LinphoneCoreException("no payload type");
        pt.enabled = enable;
    }

    public synchronized void setPayloadTypeBitrate(PayloadType pt, int bitrate) {
        pt.bitrate = bitrate;
    }

    public synchronized int getPayloadTypeBitrate(PayloadType pt) {
        return pt.bitrate;
    }

    public synchronized void setPayloadTypeNumber(PayloadType pt, int number) {
        pt.number = number;
    }

    private static PayloadType firstEnabled(PayloadType[] codecs) {
        for (PayloadType pt : codecs) {
            if (pt.enabled) return pt;
        }
        return null;
    }

    // ---- accounts ----

    public LinphoneProxyConfig createProxyConfig(String identity, String proxy, String route, boolean enableRegister)
            throws LinphoneCoreException {
        if (LinphoneAddress.parse(identity) == null) throw new LinphoneCoreException("bad identity " + identity);
        return new LinphoneProxyConfig(this, identity, proxy, route, enableRegister);
    }

    public synchronized void addProxyConfig(LinphoneProxyConfig cfg) throws LinphoneCoreException {
        if (cfg == null) throw new LinphoneCoreException("no proxy config");
        if (!proxyConfigs.contains(cfg)) proxyConfigs.add(cfg);
        refreshRegistration(cfg);
    }

    public synchronized void setDefaultProxyConfig(LinphoneProxyConfig cfg) {
        defaultProxyConfig = cfg;
    }

    public synchronized LinphoneProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    void refreshRegistration(LinphoneProxyConfig cfg) {
        pending.add(() -> register(cfg));
    }

    // The local registrar accepts any account whose identity and proxy are SIP addresses.
    private synchronized void register(LinphoneProxyConfig cfg) {
        if (!proxyConfigs.contains(cfg)) return;
        if (cfg.registerEnabled() && networkReachable) {
            if (cfg.state == RegistrationState.RegistrationOk) return;
            changeRegistration(cfg, RegistrationState.RegistrationProgress, "Registration in progress");
            if (LinphoneAddress.parse(cfg.getIdentity()) == null || LinphoneAddress.parse(cfg.getProxy()) == null) {
                cfg.errorInfo = new ErrorInfo(400);
                changeRegistration(cfg, RegistrationState.RegistrationFailed, "Registration failed: bad identity or proxy");
                return;
            }
            cfg.errorInfo = new ErrorInfo(200);
            changeRegistration(cfg, RegistrationState.RegistrationOk, "Registration on " + cfg.getProxy() + " successful");
        } else if (cfg.state == RegistrationState.RegistrationOk) {
            changeRegistration(cfg, networkReachable ? RegistrationState.RegistrationCleared : RegistrationState.RegistrationNone,
                    networkReachable ? "Unregistration done" : "Network unreachable");
        }
    }

    public synchronized void setNetworkReachable(boolean reachable) {
        if (reachable == networkReachable) return;
        networkReachable = reachable;
        listener.networkReachableChanged(this, reachable);
        for (LinphoneProxyConfig cfg : proxyConfigs) refreshRegistration(cfg);
    }

    // ---- addresses ----

    // A full SIP address as is; a bare user name or number is taken as an account at the default proxy's domain.
    public synchronized LinphoneAddress interpretUrl(String url) throws LinphoneCoreException {
        LinphoneAddress address = LinphoneAddress.parse(url);
        if (address == null && url != null && url.contains("@")) address = LinphoneAddress.parse("sip:" + url);
        if (address == null && url != null && !url.isEmpty() && defaultProxyConfig != null) {
            LinphoneAddress identity = LinphoneAddress.parse(defaultProxyConfig.getIdentity());
            if (identity != null) address = new LinphoneAddress(null, url, identity.getDomain(), 0);
        }
        if (address == null) throw new LinphoneCoreException("cannot interpret " + url);
        return address;
    }

    public synchronized boolean isMyself(String uri) {
        if (defaultProxyConfig == null) return false;
        LinphoneAddress identity = LinphoneAddress.parse(defaultProxyConfig.getIdentity());
        LinphoneAddress other = LinphoneAddress.parse(uri);
        return identity != null && other != null && identity.asStringUriOnly().equalsIgnoreCase(other.asStringUriOnly());
    }

    // ---- calls ----

    public synchronized LinphoneCallParams createCallParams(LinphoneCall call) {
        if (call != null) return call.getCurrentParamsCopy();
        return new LinphoneCallParams(videoCapture && autoInitiateVideo);
    }

    public synchronized LinphoneCall inviteAddressWithParams(LinphoneAddress to, LinphoneCallParams params)
            throws LinphoneCoreException {
        if (to == null) throw new LinphoneCoreException("no destination");
        if (!networkReachable) throw new LinphoneCoreException("network unreachable");
        if (calls.size() >= maxCalls) throw new LinphoneCoreException("maximum number of calls reached (" + maxCalls + ")");
        LinphoneCall call = new LinphoneCall(to, params.copy(), null);
        calls.add(call);
        // Init, Progress and Ringing are all reported before the call is returned. Linphone
        // reports Ringing only when the far end says it rings, and an answer only when someone
        // answers.
        changeState(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
        changeState(call, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress");
        changeState(call, LinphoneCall.State.OutgoingRinging, "Remote ringing");
        // The far end answers on the engine's next iteration, with the media it was offered.
        pending.add(() -> {
            synchronized (this) {
                if (call.state != LinphoneCall.State.OutgoingRinging) return;
                call.remoteParams = new LinphoneCallParams(call.localParams.getVideoEnabled());
                startStreams(call);
            }
        });
        return call;
    }

    // The far end calling in: the call rings as IncomingReceived, or is refused (null) when no call may be added.
    public synchronized LinphoneCall receiveCall(String from, LinphoneCallParams remoteParams) {
        LinphoneAddress caller = LinphoneAddress.parse(from);
        if (caller == null || !networkReachable || calls.size() >= maxCalls) return null;
        LinphoneCallParams local = new LinphoneCallParams(videoCapture && autoAcceptVideo && remoteParams.getVideoEnabled());
        LinphoneCall call = new LinphoneCall(caller, local, remoteParams.copy());
        calls.add(call);
        changeState(call, LinphoneCall.State.IncomingReceived, "Incoming call");
        return call;
    }

    public synchronized void acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException {
        if (call == null || !calls.contains(call) || call.state != LinphoneCall.State.IncomingReceived) {
            throw new LinphoneCoreException("no incoming call to accept");
        }
        call.localParams = params.copy();
        call.localParams.setVideoEnabled(params.getVideoEnabled() && call.remoteParams.getVideoEnabled());
        startStreams(call);
    }

    // Offer and answer meet: the first enabled codecs carry the call; without an audio codec the call fails.
    private void startStreams(LinphoneCall call) {
        LinphoneCallParams current = call.localParams.copy();
        // Every codec counts as supported by the far end, so the first enabled one in the fixed
        // list wins: opus, unless it was disabled. Linphone matches both sides' lists instead.
        current.usedAudioCodec = firstEnabled(audioCodecs);
        current.usedVideoCodec = current.getVideoEnabled() ? firstEnabled(videoCodecs) : null;
        if (current.usedAudioCodec == null) {
            calls.remove(call);
            call.ended();
            changeState(call, LinphoneCall.State.Error, "Incompatible media parameters");
            changeState(call, LinphoneCall.State.CallReleased, "Call released");
            return;
        }
        current.setVideoEnabled(current.usedVideoCodec != null);
        call.currentParams = current;
        call.connected();
        changeState(call, LinphoneCall.State.Connected, "Connected");
        changeState(call, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    public synchronized void terminateCall(LinphoneCall call) {
        if (call == null || !calls.remove(call)) return;
        call.ended();
        reportToServer(call);
        changeState(call, LinphoneCall.State.CallEnd, "Call terminated");
        changeState(call, LinphoneCall.State.CallReleased, "Call released");
    }

    // The collected log gzipped beside it; its path, or null when nothing was collected.
    public String compressLogCollection() {
        java.io.File dir = LinphoneCoreFactory.logCollectionPath;
        java.io.File log = dir == null ? null : new java.io.File(dir, "linphone.log");
        if (log == null || !log.exists()) return null;
        java.io.File gz = new java.io.File(dir, "linphone.log.gz");
        synchronized (LinphoneCoreFactory.class) {
            try (java.io.OutputStream out = new java.util.zip.GZIPOutputStream(new java.io.FileOutputStream(gz))) {
                out.write(java.nio.file.Files.readAllBytes(log.toPath()));
            } catch (java.io.IOException e) {
                return null;
            }
        }
        return gz.getPath();
    }

    // Starts the collected log afresh.
    public void resetLogCollection() {
        java.io.File dir = LinphoneCoreFactory.logCollectionPath;
        if (dir != null) {
            new java.io.File(dir, "linphone.log").delete();
            new java.io.File(dir, "linphone.log.gz").delete();
        }
    }

    // The SIP server keeps a record of each call it carried (the API server's stand-in, when it runs here): an outgoing
    // call names the caller's number or, without one, its VoIP token; an incoming one (the far end's) the called number. Type as the
    // app's Call: 0 answered incoming, 1 outgoing, 2 missed.
    private void reportToServer(LinphoneCall call) {
        // A call is incoming only when the far end's params carry X-Called_number. An outgoing
        // call has null remote params until it is answered, and the params built on answering
        // carry no headers. Linphone itself sends no such record.
        boolean outgoing = call.remoteParams == null || call.remoteParams.getCustomHeader("X-Called_number") == null;
        String own = outgoing ? call.localParams.getCustomHeader("X-display_number") : call.remoteParams.getCustomHeader("X-Called_number");
        // An accepted incoming call got an audio codec in startStreams and records 0. One ended
        // while still ringing keeps the codec-less copy made in its constructor and records 2. A
        // call that failed in startStreams was already removed, so it is never reported.
        int type = outgoing ? 1 : call.currentParams.usedAudioCodec != null ? 0 : 2;
        try {
            com.renrofen.apiserver.ApiServer.callEnded(outgoing ? call.localParams.getCustomHeader("X-Example-Auth") : null,
                    own, call.getRemoteAddress().getUserName(), type, call.getDuration());
        } catch (RuntimeException e) {
            Log.w("LinphoneCore", "no call record: " + e.getMessage());
        }
    }

    public synchronized int pauseAllCalls() {
        for (LinphoneCall call : new ArrayList<>(calls)) {
            if (call.state == LinphoneCall.State.StreamsRunning) {
                // Both states fire at once and 0 is always returned, while linphone reports Paused
                // only after the far end accepts the hold.
                changeState(call, LinphoneCall.State.Pausing, "Pausing call");
                changeState(call, LinphoneCall.State.Paused, "Call paused");
            }
        }
        return 0;
    }

    public synchronized int resumeCall(LinphoneCall call) {
        if (call == null || call.state != LinphoneCall.State.Paused) return -1;
        // Resumes at once, like pausing, and returns -1 only when the call is null or not Paused.
        changeState(call, LinphoneCall.State.Resuming, "Resuming call");
        changeState(call, LinphoneCall.State.StreamsRunning, "Streams running");
        return 0;
    }

    // Only an update the far end sent can be deferred; the local far end never sends one.
    public synchronized void deferCallUpdate(LinphoneCall call) throws LinphoneCoreException {
        if (call == null || call.state != LinphoneCall.State.CallUpdatedByRemote) {
            throw new LinphoneCoreException("call is not being updated by the remote end");
        }
    }

    /**
     * Always false here, as the local engine holds no conferences.
     */
    public boolean isInConference() {
        return false;
    }

    public synchronized LinphoneCall[] getCalls() {
        return calls.toArray(new LinphoneCall[0]);
    }

    public synchronized int getCallsNb() {
        return calls.size();
    }

    // The latest call that is not on hold.
    public synchronized LinphoneCall getCurrentCall() {
        for (int i = calls.size() - 1; i >= 0; i--) {
            LinphoneCall.State state = calls.get(i).state;
            if (state != LinphoneCall.State.Paused && state != LinphoneCall.State.Pausing) return calls.get(i);
        }
        return null;
    }

    public synchronized boolean isIncall() {
        return getCurrentCall() != null;
    }

    public synchronized boolean isInComingInvitePending() {
        for (LinphoneCall call : calls) {
            if (call.state == LinphoneCall.State.IncomingReceived) return true;
        }
        return false;
    }
}
