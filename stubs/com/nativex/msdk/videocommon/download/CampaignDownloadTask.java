// Stand-in for NativeX's CampaignDownloadTask (NativeX SDK is not served): the download state of one creative's video.
package com.nativex.msdk.videocommon.download;

import com.nativex.msdk.base.entity.CampaignEx;

public class CampaignDownloadTask {
    private final CampaignEx campaign;
    private SdkConfig listener;
    private int state;

    public CampaignDownloadTask(CampaignEx campaign) {
        this.campaign = campaign;
    }

    public CampaignEx getCampaign() {
        return campaign;
    }

    public boolean isActive() {
        return true;
    }

    public int getState() {
        return state;
    }

    public void setListener(SdkConfig listener) {
        this.listener = listener;
    }
}
