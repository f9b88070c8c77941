package com.renrofen.sdk.api.authentication.requests;

import android.app.Activity;
import android.content.Context;

import com.renrofen.sdk.api.authentication.response.CampaignSignUpResponse;
import com.renrofen.sdk.api.network.AbstractApiRequest;

import retrofit.Callback;

/**
 * Class that represents the android campaign sign up request
 *
 */
public class CampaignSignUpRequest extends AbstractApiRequest {

    /**
     * @see #getBundleId()
     */
    String bundleId;

    /**
     * @see #getBody()
     */
    CampaignBody body;

    /**
     * @see #getSocialBackend()
     */
    String socialBackend;

    Callback<CampaignSignUpResponse> callback;

    /**
     * Delegates to withRetry, which calls the superclass method directly. Calling
     * this.setProgressDialogMessage there instead would bounce between the two methods forever.
     */
    @Override
    public AbstractApiRequest setProgressDialogMessage(int message) {
        return withRetry(message);
    }

    /**
     * Arguments are stored as given, with no null checks.
     */
    public CampaignSignUpRequest(Activity activity, com.squareup.otto.Bus bus, String bundleId, CampaignBody body, String socialBackend, Callback<CampaignSignUpResponse> callback) {
        super(activity, bus);
        this.bundleId = bundleId;
        this.body = body;
        this.socialBackend = socialBackend;
        this.callback = callback;
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
    }

    /**
     * Get the bundle id used to sign up
     *
     * @return
     */
    public String getBundleId() {
        return bundleId;
    }

    /**
     * Return the campaign sign up parameters.
     *
     * @return
     */
    public CampaignBody getBody() {
        return body;
    }

    /**
     * Return the social backend used to sign up
     *
     * @return
     */
    public String getSocialBackend() {
        return socialBackend;
    }

    /**
     * Add a progress dialog to the request
     *
     * @param dialog
     * @return
     */
    public CampaignSignUpRequest withRetry(int dialog) {
        // Must call super, not the overridden method, or control loops back through
        // setProgressDialogMessage.
        super.setProgressDialogMessage(dialog);
        return this;
    }

}
