package com.dralatec.traceback.events;

import android.view.View;
import android.view.ViewGroup;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

final class LayoutChangeWatcher implements View.OnLayoutChangeListener {
    private static long timestamp;
    private static int salt;
    private static char mask = '\u2d93';

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bm$3;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bm$3;-><clinit>()V");
            initStatics();
            stats.stopMeasure("Lcom/dralatec/traceback/i/bm$3;-><clinit>()V");
        }
    }

    private ViewGroup container;
    private TouchOverlay owner;

    LayoutChangeWatcher(TouchOverlay instance, ViewGroup activityRoot) {
        owner = instance;
        container = activityRoot;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        try {
            TouchOverlay.attachOverlay(owner, container, this);
        } catch (Throwable e) {
            TraceLogger.logError(hashPose('\0', 1464750346, "", "", "").intern(),
                    hashPose('\0', -854555066, "", "", "").intern(), e, false);
        }
    }

    private static String hashPose(char orient, int axis, String prefix, String postfix, String dataStr) {
        char[] data = dataStr != null ? dataStr.toCharArray() : null;
        char[] post = postfix != null ? postfix.toCharArray() : null;
        char[] pre = prefix != null ? prefix.toCharArray() : null;
        char[] map = pre.clone();
        char[] axisMap = post.clone();
        map[0] = (char) (orient ^ map[0]);
        axisMap[2] += (char) axis;
        char[] result = new char[data.length];
        for (int i = 0; i < result.length; i++) {
            CharPairMixer.mix(map, axisMap, i);
            result[i] = (char) (data[i] ^ map[(i + 3) % 4] ^ timestamp ^ salt ^ mask);
        }
        return new String(result);
    }

    static void initStatics() {
    }
}
