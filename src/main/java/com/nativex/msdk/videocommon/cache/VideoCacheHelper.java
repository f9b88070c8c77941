/*
 * Builds a report URL from a campaign's fields and sends it with ReportRequest on a background
 * thread, keeping that thread alive on its own Looper until the response callback comes back.
 * cacheVideoAsync starts the thread, formats a VideoReportData into a URL and hands it to
 * preloadVideo. preloadVideo prepares a Looper, sends the request, then loops until onSuccess or
 * onFailed quits the Looper. The static initializer runs initStatic only when DexBridge reports
 * the SDK as enabled, and times that call with StartTimeStats.
 */
package com.nativex.msdk.videocommon.cache;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.nativex.msdk.base.entity.CampaignEx;
import com.nativex.msdk.base.net.NetConfig;
import com.nativex.msdk.base.net.http.ParamsBuilder;
import com.nativex.msdk.base.net.http.request.ReportRequest;
import com.nativex.msdk.base.net.http.request.ResponseListener;
import com.nativex.msdk.base.net.params.PairListener;
import com.nativex.msdk.base.utils.LogUtil;
import com.nativex.msdk.base.utils.SdkUtils;
import com.nativex.msdk.videocommon.report.VideoReportData;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.NativeXThreadBridge;
import com.safedk.android.utils.Logger;

public class VideoCacheHelper {
    /**
     * Tag passed to LogUtil.error by the failure callback and the catch block.
     */
    private static final String logTag;

    static {
        logTag = "com.nativex.msdk.videocommon.c.a";
        Logger.d("NativeX|SafeDK: Execution> Lcom/nativex/msdk/videocommon/c/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.nativex")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.nativex", "Lcom/nativex/msdk/videocommon/c/a;-><clinit>()V");
            initStatic();
            instance.stopMeasure("Lcom/nativex/msdk/videocommon/c/a;-><clinit>()V");
        }
    }

    /**
     * Returns without doing anything if context is null or url or cacheKey is empty.
     * Looper.prepare throws if the calling thread already has a Looper, as the main thread does,
     * and the catch below only logs that error.
     */
    public static void preloadVideo(Context context, String url, String cacheKey) {
        if (context != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(cacheKey))
            try {
                Looper.prepare();
                // Held as final so the anonymous callback can quit the same Looper that
                // Looper.loop below runs.
                final Looper looper = Looper.myLooper();
                ReportRequest downloader = new ReportRequest(context);
                downloader.setup();
                // The url and cacheKey travel inside these params, while the request itself goes
                // to NetConfig.reportUrl.
                PairListener listener = ParamsBuilder.build(url, context, cacheKey);

                downloader.send(NetConfig.reportUrl, listener, new ResponseListener() {
                    @Override
                    public final void onSuccess(String content) {
                        // Quitting ends Looper.loop below so the thread can finish.
                        looper.quit();
                    }

                    @Override
                    public final void onFailed(String error) {
                        LogUtil.error(logTag, error);
                        looper.quit();
                    }
                });
                // Blocks here handling messages until a callback calls quit, so the thread stays
                // alive while the request is in flight.
                Looper.loop();
            }catch (Exception e){
                e.printStackTrace();
                LogUtil.error(logTag, e.getMessage());
            }
    }

    /**
     * Returns at once and does all its checks on the new thread, so bad arguments end that thread
     * without any work. Each call gets a new thread, which gives preloadVideo a thread without a
     * Looper.
     */
    public static void cacheVideoAsync(final Context context, final CampaignEx campaign, final int orientation, final String cacheKey){
        Thread cacheThread = new Thread() {
            @Override
            public final void run() {
                if (context != null && campaign != null && !TextUtils.isEmpty(cacheKey)) {
                    // The notice URL is used when it is non-null, otherwise the click URL.
                    VideoReportData creator = new VideoReportData("2000023", SdkUtils.getNetType(context), campaign.getVideoLength()
                            ,campaign.getNoticeUrl() != null ? campaign.getNoticeUrl() : campaign.getClickURL()
                            ,orientation, campaign.getBty());
                    String videoUrl = VideoReportData.format(creator);
                    preloadVideo(context, videoUrl, cacheKey);
                }
            }
        };
        NativeXThreadBridge.threadStart(cacheThread);
    }

    /**
     * Empty hook that the static initializer calls inside its timing measure.
     */
    static void initStatic() {}
}
