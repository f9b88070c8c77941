// Stand-in for Batch's NotificationPayload (Batch SDK is not served): the parsed fields of a local notification.
package com.batch.android.localcampaign.output;

import org.json.JSONObject;

public class NotificationPayload {
    public final String body;
    public String title;
    public String subtitle;
    public boolean mute;
    public String sound;
    public String collapseId;
    public Double delay;
    public String category;
    public JSONObject userInfo;

    public NotificationPayload(String body) {
        this.body = body;
    }
}
