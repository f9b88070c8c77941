/*
 * Forwards each finished recording's labeled text to the app-wide Otto event bus through one
 * shared callback instance. onRecordingFinished fetches the bus from TextMeUp and hands it to
 * postToBus, which logs the call, checks whether Otto is enabled through SafeDK's DexBridge, and
 * brackets the post with start and stop timing calls.
 */
package com.renrofen.textme3.fragment;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.audio.AudioRecorder.RecordingCallback;
import com.renrofen.textme3.model.LabeledText;

final class RecordingEventPublisher implements RecordingCallback {
    public static final RecordingEventPublisher INSTANCE = new RecordingEventPublisher();

    @Override
    public final void onRecordingFinished(LabeledText labeledText) {
        postToBus(TextMeUp.getEventBus(), labeledText);
    }

    // Posts only while the Otto SDK is enabled and measures the call time.
    public static void postToBus(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When Otto is disabled the event is dropped without any error, so no subscriber ever sees
        // that recording.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

}
