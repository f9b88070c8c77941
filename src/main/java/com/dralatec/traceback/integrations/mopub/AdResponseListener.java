/*
 * Stores the script's answer for an ad response on the owning MopubIntegration, along with values
 * read from the response, and then runs the completion callback. A destination URL is looked for
 * first in the response body and then in the impression tracker URLs. Advertiser data is taken
 * from the answer when it has the destination-url key. Otherwise it is built from that
 * destination, and only when none was stored before.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.network.AdResponse;
import com.dralatec.traceback.JsonResultListener;

import org.json.JSONObject;

final class AdResponseListener implements JsonResultListener
{
    private AdResponse adResponse;
    private Runnable completion;
    private MopubIntegration adSession;

    AdResponseListener(MopubIntegration adSession, AdResponse adResponse, Runnable completion)
    {
        this.adSession = adSession;
        this.adResponse = adResponse;
        this.completion = completion;
    }

    @Override
    public void onResult(JSONObject extraObject)
    {
        adSession.adUnitId = adResponse.getAdUnitId();
        adSession.extras = extraObject;
        adSession.trackerEvents = MopubIntegration.buildAdResponseJson(adResponse);

        // urlJson and extras now hold the same object, so later changes made through one show in
        // the other.
        adSession.urlJson = extraObject;
        String destination = MopubIntegration.findRedirectInBody(adResponse.getStringBody()); //Extract destination url from body
        if (destination == null)
        {
            //Extract destination url from impression tracker events
            for (String impressionEvent : MopubIntegration.collectImpressionUrls(adResponse))
            {
                // The first impression URL that yields a redirect wins. If none does, destination
                // stays null and is passed on as null.
                destination =
                        MoPubEventBuilder.extractRedirectUrl(impressionEvent);
                if (destination != null)
                {
                    break;
                }
            }
        }

        // This check runs even when a destination was found, so advertiser fields in the answer
        // take precedence. When they are absent, a responseJson already stored (for example by
        // processResponse) is kept.
        if (adSession.extras.has(adSession.EVENT_KEY_DESTINATION_URL))
        {
            //If advertiser fields are present, use them
            adSession.responseJson = adSession.extractAdvertiserFields(adSession.extras);
        }
        else if (adSession.responseJson == null)
        {
            //Otherwise build the advertiser data from the destination and the click tracking url
            adSession.responseJson =
                    adSession.buildAdvertiserEvent(
                            destination,
                            adResponse.getClickTrackingUrl());
        }

        completion.run();
    }
}
