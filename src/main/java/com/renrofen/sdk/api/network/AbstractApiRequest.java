/*
 * Base state shared by API requests: the Android context used to resolve strings, an optional
 * activity, an Otto Bus kept for responses, and a progress dialog message. Subclasses pick one of
 * two constructors and may chain setProgressDialogMessage, which returns this.
 */
package com.renrofen.sdk.api.network;

import android.app.Activity;
import android.content.Context;

import com.squareup.otto.Bus;

public abstract class AbstractApiRequest {

    private Context mContext;

    private Activity mActivity;

    private Bus mResponseBus;

    private String mProgressDialogMessage;

    public AbstractApiRequest(final Activity activity, Bus responseBus) {

        // An activity is also a context, so both fields point at it here.
        this.mActivity = activity;
        this.mContext = activity;
        this.mResponseBus = responseBus;

    }

    public AbstractApiRequest(final Context context, Bus responseBus) {

        // Without an activity, getActivity returns null until setActivity is called.
        this.mActivity = null;
        this.mContext = context;
        this.mResponseBus = responseBus;

    }

    protected AbstractApiRequest setProgressDialogMessage(int progressDialogMessage) {
        // The string resource is resolved at once through mContext, so a context must be set
        // before this call, and a later setContext does not change the stored text.
        mProgressDialogMessage = mContext.getString(progressDialogMessage);

        return this;
    }

    public void setActivity(Activity activity) {
        // Changes only the activity; mContext keeps what it held before.
        mActivity = activity;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Bus getResponseBus() {
        return mResponseBus;
    }

    public Context getContext() {
        // Falls back to the activity only when the context was set to null through setContext.
        return mContext != null ? mContext : mActivity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getProgressDialogMessage() {
        return mProgressDialogMessage;
    }

    @Override
    public String toString() {
        return "AbstractApiRequest{" +
                "mContext=" + mContext +
                ", mActivity=" + mActivity +
                ", mResponseBus=" + mResponseBus +
                ", mProgressDialogMessage='" + mProgressDialogMessage + '\'' +
                '}';
    }
}
