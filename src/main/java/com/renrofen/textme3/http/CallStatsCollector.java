/*
 * Gathers call-quality samples from Linphone into one process-wide instance and sends a summary to
 * AWS Mobile Analytics as a "call" event. Callers get the instance from getInstance and feed
 * collect once per sample during a call; captureCallId stores the Call-ID. Each sample updates
 * running min, max and sum fields. sendStats turns those into averages, adds the groups that
 * received data to the event, records it, and then resets all shared state. Both collect and
 * sendStats do nothing while the instance is disabled.
 */
package com.renrofen.textme3.http;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.crashlytics.android.Crashlytics;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallStats;
import org.linphone.core.LinphoneCore;

public class CallStatsCollector {

    private static final String TAG = "c";

    /**
     * Counts collectMetrics calls since the last reset and is the divisor for every average in
     * sendStats.
     */
    int sampleCount = 0;

    private CurrentUser account = null;

    /**
     * For RTT, MOS and jitter, 0 doubles as "no minimum yet", so a real 0 reading does not hold as
     * the minimum: samples 0 then 5 give a minimum of 5.
     */
    double rttMin = 0, rttMax = 0, rttSum = 0, rttAvg = 0;
    double mosMin = 0, mosMax = 0, mosSum = 0, mosAvg = 0;
    double audioBitrate = 0;
    /**
     * -1 means no video codec was seen, and sendStats reports the video bitrate only when it is 0
     * or more.
     */
    double videoBitrate = -1;
    /**
     * Loss and late use -1 as their unset marker instead, so a 0 rate stays the minimum: samples 0
     * then 5 give a minimum of 0 and a maximum of 5.
     */
    double lossMin = -1, lossMax = -1, lossSum = 0, lossAvg = 0;
    double lateMin = -1, lateMax = -1, lateSum = 0, lateAvg = 0;
    double jitterMin = 0, jitterMax = 0, jitterSum = 0, jitterAvg = 0;

    /**
     * Only filled in verbose mode and sent as an attribute when non-null.
     */
    LinphoneCallStats.IceState iceState;

    String callId;
    private boolean enabled;
    boolean verbose = false;

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Creates the shared instance on first use and overwrites its enabled flag on every call, so
     * the last caller's flag applies to every holder.
     */
    public static CallStatsCollector getInstance(boolean enabled) {
        if (instance == null)
            instance = new CallStatsCollector();

        instance.setEnabled(enabled);

        return instance;
    }

    static CallStatsCollector instance;

    public void collect(LinphoneCore lc, LinphoneCall call, LinphoneCallStats stats) {
        collectMetrics(lc, call, stats);
    }

    public void collectMetrics(LinphoneCore lc, LinphoneCall call, LinphoneCallStats stats) {
        if (this.enabled == false) {
            Crashlytics.log(Log.DEBUG, TAG, "Collect is not enabled, aborting...");
            return;
        }
        // Exceptions from the Linphone calls are logged and swallowed, but sampleCount has already
        // been incremented, so a failed sample still counts in every average's divisor.
        try {
            sampleCount++;

            recordRtt(stats.getRoundTripDelay());
            recordMos(call.getCurrentQuality());

            // Bitrates
            if (call.getCurrentParamsCopy().getUsedAudioCodec() != null)
                audioBitrate = lc.getPayloadTypeBitrate(call.getCurrentParams().getUsedAudioCodec());
            if (call.getCurrentParamsCopy().getUsedVideoCodec() != null)
                videoBitrate = lc.getPayloadTypeBitrate(call.getCurrentParams().getUsedVideoCodec());

            recordLoss(stats.getLocalLossRate());
            recordLate(stats.getLocalLateRate());
            recordJitter(stats.getSenderInterarrivalJitter());

            if (verbose) iceState = stats.getIceState();

        } catch (Exception e) {
            Log.e(TAG, "Error in getting call metrics", e);
        }
    }

    private void recordRtt(float rttValue) {
        // Scales the delay by 1000 before recording, so 0.045 becomes 45.
        rttValue *= 1000f;
        Log.i(TAG, "rttValue " + rttValue);

        rttSum += rttValue;

        if (rttMin == 0 || rttValue < rttMin) {
            rttMin = rttValue;
        }

        if (rttValue > rttMax) {
            rttMax = rttValue;
        }
    }

    private void recordMos(float mosValue) {
        Log.i(TAG, "mosValue " + mosValue);

        mosSum += mosValue;

        if (mosMin == 0 || mosValue < mosMin) {
            mosMin = mosValue;
        }

        if (mosValue > mosMax) {
            mosMax = mosValue;
        }
    }

    private void recordLoss(float lrrplValue) { // avg, min, max
        Log.i(TAG, "lrrplValue " + lrrplValue);

        lossSum += lrrplValue;

        if (lossMin == -1 || lrrplValue < lossMin) {
            lossMin = lrrplValue;
        }

        if (lrrplValue > lossMax) {
            lossMax = lrrplValue;
        }
    }

    private void recordLate(float lrrptValue) { // avg, min, max
        Log.i(TAG, "lrrptValue " + lrrptValue);

        lateSum += lrrptValue;

        if (lateMin == -1 || lrrptValue < lateMin) {
            lateMin = lrrptValue;
        }

        if (lrrptValue > lateMax) {
            lateMax = lrrptValue;
        }
    }

    private void recordJitter(float lrijValue) { // avg, min, max
        Log.i(TAG, "lrijValue " + lrijValue);

        jitterSum += lrijValue;

        if (jitterMin == 0 || lrijValue < jitterMin) {
            jitterMin = lrijValue;
        }

        if (lrijValue > jitterMax) {
            jitterMax = lrijValue;
        }
    }

    public void sendStats() {

        if (this.enabled == false) {
            Crashlytics.log(Log.DEBUG, TAG, "Collect is not enabled, aborting...");
            return;
        }

        // This is double division, so with no samples each average becomes NaN. Those values are
        // still left out, because the max guards below fail when no sample moved a max.
        rttAvg = rttSum / sampleCount;
        mosAvg = mosSum / sampleCount;
        lossAvg = lossSum / sampleCount;
        lateAvg = lateSum / sampleCount;
        jitterAvg = jitterSum / sampleCount;

        Map<String, Double> stats = new ArrayMap<String, Double>();
        // A max still at its unset value drops the whole group. For example, if every RTT reading
        // is 0, rttMax stays 0 and no rtt_* keys are added.
        if (rttMax != 0) {
            stats.put("rtt_min", round(rttMin, 2));
            stats.put("rtt_max", round(rttMax, 2));
            stats.put("rtt_avg", round(rttAvg, 2));
        }
        if (mosMax != 0) {
            stats.put("mos_min", round(mosMin, 2));
            stats.put("mos_max", round(mosMax, 2));
            stats.put("mos_avg", round(mosAvg, 2));
        }
        // Bitrates are added unrounded and only in verbose mode.
        if (verbose) stats.put("audio_target_bitrate", audioBitrate);

        if (videoBitrate >= 0 && verbose) {
            stats.put("video_target_bitrate", videoBitrate);
        }

        if (lossMax != -1) {
            stats.put("rtp_packet_loss_min", round(lossMin, 2));
            stats.put("rtp_packet_loss_max", round(lossMax, 2));
            stats.put("rtp_packet_loss_avg", round(lossAvg, 2));
        }

        if (lateMax != -1) {
            stats.put("rtp_packet_late_min", round(lateMin, 2));
            stats.put("rtp_packet_late_max", round(lateMax, 2));
            stats.put("rtp_packet_late_avg", round(lateAvg, 2));
        }

        // Jitter keeps six decimal places, while the other groups keep two.
        if (jitterMax != 0) {
            stats.put("interarrival_jitter_min", round(jitterMin, 6));
            stats.put("interarrival_jitter_max", round(jitterMax, 6));
            stats.put("interarrival_jitter_avg", round(jitterAvg, 6));
        }

        Context context = TextMeUp.getInstance().getApplicationContext();

        // Send to AWS Analytics
        MobileAnalyticsManager analytics = MobileAnalyticsManager.getInstance(TextMeUp.getInstance().getApplicationContext().getString(R.string.amazon_call_analytics_app_id));
        // Pass the unique identifier

        CurrentUser me = CurrentUser.getInstance(context);
        if (me != null) {
            // The global attribute goes onto the shared event client, so it also applies to events
            // that client records later.
            analytics.getEventClient().addGlobalAttribute("user_id", me.getIdString());
        }

        AnalyticsEvent event = analytics.getEventClient().createEvent("call");
        // callId is null unless captureCallId has run since the last reset.
        event.addAttribute("call_id", callId);

        if (iceState != null) event.addAttribute("ice_state", iceState.toString());

        // Metrics reach the event only in verbose mode; otherwise it carries just its attributes.
        if (verbose) {
            for (Map.Entry<String, Double> entry : stats.entrySet()) {
                event.addMetric(entry.getKey(), entry.getValue());
                Log.d(TAG, entry.getKey() + " " + entry.getValue());
            }
        }

        analytics.getEventClient().recordEvent(event);

        Log.i(TAG, "******** Call stats to be sent to AWS ********");
        Log.i(TAG, event.getAllAttributes().toString());
        Log.i(TAG, event.getAllMetrics().toString());
        Log.i(TAG, "**********************************************");

        // reset also clears callId and verbose, so both must be set again before the next call's
        // stats are sent.
        reset();
    }

    private void reset() {
        sampleCount = 0;
        rttAvg = rttSum = rttMax = rttMin = 0;
        mosAvg = mosSum = mosMax = mosMin = 0;
        audioBitrate = 0;
        videoBitrate = -1;
        lossMin = lossMax = -1;
        lossAvg = lossSum = 0;
        lateMin = lateMax = -1;
        lateAvg = lateSum = 0;
        jitterAvg = jitterSum = jitterMax = jitterMin = 0;

        iceState = null;
        callId = null;

        verbose = false;
    }

    /**
     * HALF_UP is applied to the exact binary value of the double, so 2.675, which is stored
     * slightly below that value, rounds to 2.67. A negative number of places is rejected.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Must run before sendStats, which sends this Call-ID and then clears it.
     */
    public void captureCallId(LinphoneCall call) {
        callId = call.getRemoteParams().getCustomHeader("Call-ID");
    }
}
