/*
 * Runs the store requests: sticker packages, the stickers of one package, the product list and
 * receipt saving. Each method checks connectivity, builds a fresh StoreApi with the default base
 * URL and authorization header, and replies on the request's Otto bus. When offline it shows a
 * network error through NetworkErrorHandler instead. Receipt saving also posts to the app-wide ad
 * bus, which receives the progress dialog dismissal on failure.
 */
package com.renrofen.textme3.api.store;

import android.content.Context;
import android.util.Log;

import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.sdk.util.network.NetworkErrorHandler;
import com.renrofen.sdk.util.network.NetworkUtils;
import com.renrofen.textme3.DeepLinkHandler;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.store.request.GetProductsRequest;
import com.renrofen.textme3.api.store.request.ReceiptRequest;
import com.renrofen.textme3.api.store.request.RefreshPackagesRequest;
import com.renrofen.textme3.api.store.request.RefreshStickersRequest;
import com.renrofen.textme3.api.store.response.ProductsResponse;
import com.renrofen.textme3.api.store.response.ReceiptResponse;
import com.renrofen.textme3.billing.purchase.PurchaseCallback;
import com.renrofen.textme3.billing.purchase.Receipt;
import com.renrofen.textme3.database.gen.Sticker;
import com.renrofen.textme3.database.gen.StickersPackage;
import com.renrofen.textme3.model.ItemListHolder;
import com.renrofen.textme3.model.ItemSelection;
import com.renrofen.textme3.model.NameHolder;

import java.util.List;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StoreManager {

    private static final String TAG = StoreManager.class.getSimpleName();

    /**
     * Failures are ignored, so subscribers waiting on the package list get no event.
     */
    public static void refreshPackages(final RefreshPackagesRequest request) {

        Context context = request.getContext();
        if (NetworkUtils.isConnected(context)) {
            createApi(context).getStickersPackages(getAuthorization(context), new Callback<List<StickersPackage>>() {
                @Override
                public void success(List<StickersPackage> stickersPackages, Response response) {
                    // Bus reply
                    request.getResponseBus().post(new ItemListHolder(stickersPackages));
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }

    public static void refreshStickers(final RefreshStickersRequest request) {

        Log.d(TAG, "refreshStickers : " + request.getContext().toString());

        final Context context = request.getContext();

        if (NetworkUtils.isConnected(context)) {
            createApi(context).getStickers(getAuthorization(context), request.getPackageId(), new Callback<List<Sticker>>() {
                @Override
                public void success(List<Sticker> stickers, Response response) {

                    Log.d(TAG, "Success");

                    // Bus reply
                    request.getResponseBus().post(new ItemSelection(stickers).setSelected(request.getStickersPackage()));
                }

                @Override
                public void failure(RetrofitError error) {
                    // Only a log line on failure; nothing is posted to the bus.
                    Log.e(TAG, "refreshStickers");
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }

    /**
     * Unlike the other methods, this one falls back to the application context when the request
     * has none. It posts an empty PurchaseCallback on both the failure path and the offline path,
     * so a subscriber hears back in either case.
     */
    public static void getProducts(final GetProductsRequest request) {

        Context context;
        if ((request.getContext()) == null) {
            context = TextMeUp.getInstance().getApplicationContext();
        } else {
            context = request.getContext();
        }

        // If both contexts are null, the method returns without posting anything, not even the
        // PurchaseCallback.
        if (context == null) {
            Log.e(TAG, "Can't get products, context is null");
            return;
        }


        Log.d(TAG, "getProducts : " + context.toString());

        if (NetworkUtils.isConnected(context)) {
            createApi(context).getProducts(getAuthorization(context), TextMeUp.getInstance().getBundleId(), new Callback<ProductsResponse>() {
                @Override
                public void success(ProductsResponse productsResponse, Response response) {

                    // Bus reply
                    request.getResponseBus().post(productsResponse);
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(TAG, "ERROR: getProducts", error);
                    // A failed fetch is reported as a new empty PurchaseCallback instead of a
                    // ProductsResponse.
                    request.getResponseBus().post(new PurchaseCallback());
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);
            request.getResponseBus().post(new PurchaseCallback());
        }

    }

    /**
     * On success it posts a Receipt for the request's data on the request bus, opens any deep link
     * the server returned, then posts a NameHolder on the ad bus. On failure or when offline, only
     * the progress dialog is dismissed through the ad bus.
     */
    public static void saveReceipt(final ReceiptRequest request) {

        final Context context = request.getContext();

        if (NetworkUtils.isConnected(context)) {
            createApi(context).saveReceipt(getAuthorization(context), request.getBody(), new Callback<ReceiptResponse>() {
                @Override
                public void success(ReceiptResponse receiptResponse, Response response) {
                    // Bus reply
                    request.getResponseBus().post(new Receipt(request.getReceiptData(), null));

                    // Both checks are needed: the body can be null, and a receipt response need
                    // not carry a deep link.
                    if (receiptResponse != null && receiptResponse.getDeepLink() != null) {
                        DeepLinkHandler.open(context, receiptResponse.getDeepLink());
                    }
                    Log.d(TAG, "SUCCESS");
                    TextMeUp.getAdBus().post(new NameHolder(request.getReceiptData()));
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d(TAG, "ERROR");
                    // Dismissal is keyed on this class's TAG. Nothing is posted on the request
                    // bus, so the request's own subscribers see no failure event.
                    TextMeUp.getAdBus().post(new ProgressDialogConfiguration(TAG).dismiss());
                }
            });
        } else {
            NetworkErrorHandler.getInstance().showNetworkError(request);
            TextMeUp.getAdBus().post(new ProgressDialogConfiguration(TAG).dismiss());
        }
    }

    /**
     * Passes the shared base URL unchanged; StoreClient appends /api/store.
     */
    private static StoreApi createApi(Context context) {
        String baseUrl = ApiClientFactory.getBaseUrl(context);
        RequestInterceptor interceptor = ApiClientFactory.createBasicRequestInterceptor(context);
        return StoreClient.createApi(context, baseUrl, interceptor);
    }

    private static String getAuthorization(Context context) {
        return ApiClientFactory.getAuthorizationHeader(context);
    }
}
