package com.dralatec.traceback.events;

import android.content.pm.ApplicationInfo;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SoomlaPackagemanagerBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.events.PackageInfoReader.AppInfoListCallback;

import java.util.ArrayList;
import java.util.List;

final class InstalledAppsTask extends SafeRunnable {
    private static long salt = 7230947435643057204L;
    private static int opCounter;
    private static char mask;
    private static int stepCounter;
    private static int nextStep = 1;
    final AppInfoListCallback callback;
    private PackageInfoReader appHelper;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bl$2;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bl$2;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/i/bl$2;-><clinit>()V");
        }
    }

    InstalledAppsTask(PackageInfoReader appInfo, AppInfoListCallback callback) {
        this.appHelper = appInfo;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        List<ApplicationInfo> apps = new ArrayList<>();
        try {
            apps = SoomlaPackagemanagerBridge.packageManagerGetInstalledApplications(
                    PackageInfoReader.contextOf(this.appHelper).getPackageManager(), 0);
        } catch (Exception e) {
            LogUtils.LogError(decryptText('\u0000', 623809760, "", "", "").intern(), decryptText('\u0000', 0, "", "", "").intern() + e.getLocalizedMessage());
        }
        final List<ApplicationInfo> finalApps = apps;
        HandlerDispatcher.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                InstalledAppsTask.this.callback.onAppsLoaded(finalApps);
            }
        });
        int i2 = stepCounter + 47;
        nextStep = i2 % 128;
        if (i2 % 2 == 0) {
            ((InstalledAppsTask) null).hashCode();
        }
    }

    private static String decryptText(char key, int offset, String stateText, String mixText, String encoded) {
        try {
        char[] data = encoded != null ? encoded.toCharArray() : null;
        char[] mixChars = null;
        if (mixText != null) {
            int i = nextStep + 3;
            stepCounter = i % 128;
            mixChars = mixText.toCharArray();
            i = nextStep + 115;
            stepCounter = i % 128;
        }
        char[] stateChars = null;
        if (stateText != null) {
            int i = stepCounter + 75;
            nextStep = i % 128;
            stateChars = stateText.toCharArray();
        }
        char[] state = stateChars.clone();
        char[] mix = mixChars.clone();
        state[0] = (char) (key ^ state[0]);
        mix[2] += (char) offset;
        int len = data.length;
        char[] out = new char[len];
        for (int i = 0; i < len; i++) {
            int step = nextStep + 71;
            stepCounter = step % 128;
            CharPairMixer.mix(state, mix, i);
            out[i] = (char) (int) (data[i] ^ state[(i + 3) % 4] ^ salt ^ opCounter ^ mask);
        }
        return new String(out);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void initStatics() {}
}
