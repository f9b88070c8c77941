/*
 * Classifies a call-to-action by its action string and turns it into an analytics event carrying
 * the placement id.
 */
package com.renrofen.textme3.store.action;

import com.renrofen.textme3.model.AnalyticsEvent2;

import java.util.ArrayList;
import java.util.Arrays;

public class CallToAction {
    private String action;
    private String placementId;

    public boolean isVideo() {
        // Putting the literal first keeps these checks null-safe, so a null action makes each of
        // them false. Only isOfferwall is case-sensitive, and it matches any action starting with
        // "offerwall_".
        return "video".equalsIgnoreCase(action);
    }

    public boolean isVideoPremium() {
        return "video_premium".equalsIgnoreCase(action);
    }

    public boolean isOfferwall() {
        return action != null && action.startsWith("offerwall_");
    }

    public boolean isInvite() {
        return "invite".equalsIgnoreCase(action);
    }

    public boolean isBuyCredits() {
        return "buy_credits".equalsIgnoreCase(action);
    }

    /**
     * The event name is "action." plus the raw action, so "video" gives "action.video" and a null
     * action gives "action.null". The event is tagged advertising and views.
     */
    public AnalyticsEvent2 toAnalyticsEvent() {
        AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2("action." + action, new ArrayList<String>(Arrays.asList("advertising", "views")));
        analyticsEvent2.putString("placement_id", placementId);
        return analyticsEvent2;
    }

}
