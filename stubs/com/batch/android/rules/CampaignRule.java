// Stand-in for Batch's CampaignRule (Batch SDK is not served): a trigger or limit rule of a local campaign.
package com.batch.android.rules;

public interface CampaignRule {
}
