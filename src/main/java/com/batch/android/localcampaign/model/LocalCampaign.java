package com.batch.android.localcampaign.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.batch.android.log.BatchLogger;
import com.batch.android.rules.CampaignRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a local campaign
 */
public class LocalCampaign
{
    /**
     * Campaign ID
     */
    @NonNull
    public String campaignId;

    /**
     * Event data
     */
    @NonNull
    public JSONObject eventData;

    /**
     * The output type for this campaign
     */
    @NonNull
    public LocalCampaignOutput output;

    /**
     * Campaign's triggering rule
     */
    @Nullable
    public CampaignRule triggerRule;

    /**
     * Campaign's limit rule
     */
    @Nullable
    public CampaignRule limitRule;

    /**
     * Campaign's session limit
     */
    @Nullable
    public Integer sessionLimit;

    /**
     * This campaign's priority
     */
    @Nullable
    public Integer priority;

    /**
     * Minimum SDK version
     */
    @Nullable
    public Integer minSdkVersion;

    /**
     * Custom user payload
     */
    @Nullable
    public JSONObject customPayload;

    /**
     * Count, starts at 0
     */
    public int count = 0;

    /**
     * Delay, in seconds
     */
    public int delaySeconds = 60;

    /**
     * Campaign's constraints
     */
    @NonNull
    public List<LocalCampaignConstraint> constraints = new ArrayList<>();

    /**
     * Whether this campaign was dismissed
     */
    public boolean dismissed = false;

    /**
     * Message ID. Optional.
     */
    public String messageId = null;

    /**
     * Interface representing a campaign constraint
     */
    public interface LocalCampaignConstraint
    {
    }

    /**
     * Add occurrence ID
     * An occurrence id is, in fact, the current timestamp
     */
    public void addOccurrenceId()
    {
        // The occurrence id is the epoch time in milliseconds, stored as a string under "i". For
        // example, 1234567890123 is stored as "1234567890123". Two calls within the same
        // millisecond produce the same id.
        try
        {
            // Overwrites any earlier "i" value in eventData, which must be non-null.
            eventData.put("i", Long.toString(System.currentTimeMillis()));
        }
        catch (JSONException e)
        {
            // On failure the error is logged and eventData keeps its previous "i", if any.
            BatchLogger.error(true, "Could not generate occurrence id in event data", e);
        }
    }

    /**
     * Abstract output type (notification, landing or IAM)
     */
    public static abstract class LocalCampaignOutput
    {
        /**
         * Output payload
         */
        @NonNull
        public JSONObject payload;

        /**
         * Constructor
         */
        public LocalCampaignOutput(@NonNull JSONObject payload)
        {
            // Stored by reference. InAppMessageOutput copies it before adding fields, so the
            // stored payload is not modified there.
            this.payload = payload;
        }

        /**
         * Execute the output
         * @return True if the output was executed, false otherwise.
         */
        protected abstract boolean execute(LocalCampaign campaign);
    }

    /**
     * Execute campaign's output
     */
    public void executeOutput()
    {
        // The boolean result of execute is discarded here, so callers can't tell whether the
        // output ran.
        output.execute(this);
    }
}
