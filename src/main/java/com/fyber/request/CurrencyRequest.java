/*
 * Requests virtual currency data. create wraps an existing request, and setCurrencyId stores the
 * currency id in the shared static request parameters. request reads the security token from
 * ResourceKeys and, when one is present, submits a CurrencyTask through ResourceKeys. Without a
 * token the listener receives SECURITY_TOKEN_NOT_PROVIDED and nothing is submitted. createCallback
 * routes outcomes to the VirtualCurrencyListener methods.
 */
package com.fyber.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fyber.ResourceKeys;
import com.fyber.model.CurrencyResponse;
import com.fyber.model.ResponseData;
import com.fyber.request.callback.CallbackAdapter;
import com.fyber.request.callback.RequestCallback;
import com.fyber.tasks.CurrencyTask;
import com.fyber.utils.StringUtils;

import java.util.concurrent.Callable;

public class CurrencyRequest extends BaseRequest {

    public static CurrencyRequest create(@NonNull BaseRequest request) {
        return new CurrencyRequest(request);
    }

    public CurrencyRequest setCurrencyId(String itemId) {
        // The id is stored in the static RequestParams rather than on this object, and returning
        // this lets calls chain after create.
        RequestParams.put("CURRENCY_ID", itemId);
        return this;
    }

    private CurrencyRequest(BaseRequest request) {
        super(request);
    }

    @Override
    protected final Object getRequest() {
        return this;
    }

    @Override
    protected final void configure() {
        // Uses type "vcs" with the flag false, where the banner request uses "banner" and true.
        RequestParams.withType("vcs")
                .withFlag(false)
                .withCodes(6, 5, 0);
    }

    @Override
    protected final void request(Context context, RequestCallback callback) {
        String accessToken = ResourceKeys.getInstance().getCredentials().getSecurityToken();

        // A null token and an empty token both stop the request here.
        if (StringUtils.isNullOrEmpty(accessToken)) {
            listener.onError(RequestError.SECURITY_TOKEN_NOT_PROVIDED);
        } else {
            CurrencyTask task = new CurrencyTask(callback, accessToken, context).withListener(listener);
            ResourceKeys.getInstance().submit((Callable) task);
        }
    }

    @Override
    protected final CallbackAdapter<ResponseData, CurrencyResponse> createCallback() {
        return new CallbackAdapter<ResponseData, CurrencyResponse>(VirtualCurrencyListener.class) {
            @Override
            protected final void onFailure(Object data) {
                CurrencyResponse response = (CurrencyResponse) data;
                ((VirtualCurrencyListener) listener).onCurrencyReceived(response);
            }

            @Override
            protected final void onSuccess(Object data) {
                ResponseData response = (ResponseData) data;
                ((VirtualCurrencyListener) listener).onAdReady(response);
            }
        };
    }
}
