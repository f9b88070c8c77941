// Stand-in for NativeX's CampaignEx (NativeX SDK is not served): a creative with its video URL.
package com.nativex.msdk.base.entity;

public class CampaignEx {
    private String videoUrlEncode;

    public String getVideoUrlEncode() {
        return videoUrlEncode;
    }

    public void setVideoUrlEncode(String url) {
        videoUrlEncode = url;
    }
}
