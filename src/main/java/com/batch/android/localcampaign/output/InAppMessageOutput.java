/*
 * Shows a local campaign as an in-app message. It copies the output payload, attaches the
 * campaign's event data under "ed", and hands a BatchInAppMessage built from the message id and a
 * copy of the custom payload to the in-app message manager. It returns true once display has been
 * requested and false if copying the JSON fails.
 */
package com.batch.android.localcampaign.output;

import android.support.annotation.NonNull;

import com.batch.android.BatchInAppMessage;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.batch.android.localcampaign.model.LocalCampaign;
import com.batch.android.localcampaign.model.LocalCampaign.LocalCampaignOutput;
import com.batch.android.log.BatchLogger;
import com.batch.android.module.InAppMessageManager;

/**
 * Output for In App Messages
 */
public class InAppMessageOutput extends LocalCampaignOutput
{
    /**
     * Constructor
     */
    public InAppMessageOutput(@NonNull JSONObject payload)
    {
        super(payload);
    }

    /**
     * Execute the output
     */
    @Override
    public boolean execute(LocalCampaign campaign)
    {
        try
        {
            // The payload is copied, so adding "ed" never alters the output's stored payload
            // between runs.
            JSONObject iamObject = new JSONObject(payload);
            iamObject.put("ed", campaign.eventData);

            // A missing custom payload becomes an empty object, so the message never receives
            // null.
            JSONObject customPayload = new JSONObject(
                campaign.customPayload != null ? new JSONObject(campaign.customPayload) : new JSONObject()
            );

            BatchInAppMessage iam = new BatchInAppMessage(campaign.messageId, iamObject, customPayload);

            InAppMessageManager.getInstance().display(iam);

            return true;
        }
        catch (JSONException e)
        {
            BatchLogger.error("Local Campaigns - Landing Output: Could not copy custom payload", e);
            // Nothing has been displayed when false is returned.
            return false;
        }
    }
}
