/*
 * Gson body with one campaign id, written under the hyphenated JSON key campaign-id.
 */
package com.renrofen.sdk.api.authentication.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CampaignBody {
    @Expose
    @SerializedName("campaign-id")
    public String campaignId;

    public CampaignBody(String campaignId){
        this.campaignId = campaignId;
    }
}
