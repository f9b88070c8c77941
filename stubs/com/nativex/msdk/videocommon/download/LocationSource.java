// Stand-in for NativeX's obfuscated campaign download list (NativeX SDK is not served): holds a task per creative; nothing is downloaded.
package com.nativex.msdk.videocommon.download;

import android.content.Context;

import com.nativex.msdk.base.entity.CampaignEx;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class LocationSource {
    private final String jobToken;
    private final CopyOnWriteArrayList<Map<String, CampaignDownloadTask>> taskList = new CopyOnWriteArrayList<>();
    private boolean running;

    public LocationSource(Context context, List<CampaignEx> campaigns, ExecutorService executor, String jobToken, boolean isCache) {
        this.jobToken = jobToken;
        addCampaigns(campaigns);
    }

    public void addCampaigns(List<CampaignEx> campaigns) {
        for (CampaignEx campaign : campaigns) {
            taskList.add(Collections.singletonMap(campaign.getVideoUrlEncode(), new CampaignDownloadTask(campaign)));
        }
    }

    public CopyOnWriteArrayList<Map<String, CampaignDownloadTask>> getTaskList() {
        return taskList;
    }

    public CampaignDownloadTask getTask() {
        return taskList.isEmpty() ? null : taskList.get(0).values().iterator().next();
    }

    /** No video is ever downloaded, so a list is never ready. */
    public boolean isReady() {
        return false;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
