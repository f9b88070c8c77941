/*
 * Builds SponsoredDataApi instances and wraps their three calls with the app's authorization
 * header and identity data. Each public call creates a fresh adapter from the context. Its base
 * URL is the shared API base with the sponsored data endpoint string appended. Product listing
 * reports success through the request's event bus, while purchase and product info pass the
 * caller's Callback straight to Retrofit.
 */
package com.renrofen.textme3.api.sponsoredData;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.sponsoredData.request.SponsoredDataRequest;
import com.renrofen.textme3.api.sponsoredData.response.SponsoredDataProduct;
import com.renrofen.textme3.api.sponsoredData.response.SponsoredDataProductsResponse;
import com.renrofen.textme3.api.sponsoredData.response.SponsoredDataPurchaseResponse;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SponsoredDataClient {
    public static final String TAG = SponsoredDataClient.class.getCanonicalName();

    /**
     * Lets callers choose the base URL and an optional interceptor; the private overload below
     * supplies the defaults.
     */
    public static SponsoredDataApi createApi(Context context, String baseUrl, @Nullable RequestInterceptor interceptor) {
        RestAdapter client = ApiClientFactory.createRestAdapter(context, baseUrl, interceptor);
        SponsoredDataApi api = client.create(SponsoredDataApi.class);
        return api;
    }

    /**
     * This runs for every call, so no adapter is kept between requests.
     */
    private static SponsoredDataApi createApi(Context context) {
        String baseUrl = ApiClientFactory.getBaseUrl(context) + context.getString(R.string.sponsored_data_endpoint);
        RequestInterceptor interceptor = ApiClientFactory.createBasicRequestInterceptor(context);
        return createApi(context, baseUrl, interceptor);
    }

    /**
     * Failures are only logged, so bus subscribers receive nothing when listing fails. A null body
     * is likewise dropped rather than posted.
     */
    public static void listProducts(final SponsoredDataRequest request) {

        createApi(request.getContext()).listProduct(ApiClientFactory.getAuthorizationHeader(request.getContext()), new Callback<SponsoredDataProductsResponse>() {
            @Override
            public void success(SponsoredDataProductsResponse sponsoredDataProductsResponse, Response response) {
                Log.d(TAG, "SUCCESS");

                if (sponsoredDataProductsResponse != null) {
                    request.getResponseBus().post(sponsoredDataProductsResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Error " + error);
            }
        });

    }

    public static void purchase(Context context, String productId, Callback<SponsoredDataPurchaseResponse> callback) {
        // The device_uid field takes DeviceHelper.getSystemInfo(context), and the bundle id and
        // app version come from the TextMeUp singleton.
        createApi(context).purchase(ApiClientFactory.getAuthorizationHeader(context), productId, TextMeUp.getInstance().getBundleId(), DeviceHelper.getSystemInfo(context), TextMeUp.getInstance().getAppVersion(), callback);
    }

    public static void getProductInfo(Context context, String productId, Callback<SponsoredDataProduct> callback) {
        createApi(context).getProductInfo(ApiClientFactory.getAuthorizationHeader(context), productId, callback);
    }


}
