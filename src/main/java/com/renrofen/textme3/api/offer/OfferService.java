/*
 * Fetches offers in two stages and delivers their details on an Otto bus. An offer comes either
 * from the app's API through Retrofit (fetchOffer) or from an arbitrary URL through OkHttp
 * (fetchExternalOffer). A response carrying an offer URL goes to onOfferReceived, which downloads
 * that URL and hands the text to fetchOfferDetails; an external response without one goes to
 * fetchOfferDetails directly. fetchOfferDetails sends the built body to the API and posts the
 * resulting OfferDetails to the request's bus. The OkHttp request steps and the bus post go
 * through static wrappers that time each call and skip it when the SDK check reports disabled.
 */
package com.renrofen.textme3.api.offer;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.util.network.NetworkUtils;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.offer.request.GetOfferDetailsRequest;
import com.renrofen.textme3.api.offer.request.GetOfferExternalRequest;
import com.renrofen.textme3.api.offer.request.GetOfferRequest;
import com.renrofen.textme3.api.offer.response.GetOfferResponse;
import com.renrofen.textme3.api.offer.response.OfferDetails;

import java.io.IOException;
import java.net.URI;

import retrofit.RetrofitError;

public class OfferService {

    private static final String logTag = "";

    /**
     * Downloads request.getUrl() asynchronously and returns at once, so the result is only seen
     * through the onOfferReceived or fetchOfferDetails call started from the callback. Unlike
     * fetchOffer, it makes no network-availability check. The Authorization header is attached
     * only when the URL is on the API host (see isApiUrl).
     */
    public static void fetchExternalOffer(final GetOfferExternalRequest request) {
        Log.d(logTag, "getExternalOffer -> " + request.toString());

        OkHttpClient client = newOkHttpClient();
        Request req = buildRequest(setUrl(addAuthorizationHeader(newRequestBuilder(),
                request.getContext(), request.getUrl()), request.getUrl()));

        // onFailure is empty, so a transport error produces no further call and no event.
        enqueueCall(newCall(client, req), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) {
                try {

                    if (!isSuccessful(response)) {
                        throw new IOException("Unexpected code " + response);
                    }

                    // The body can be read only once, so its text is kept in json and reused both
                    // for parsing and for the details request.
                    String json = readString(getBody(response));

                    Gson gson = new Gson();
                    GetOfferResponse getOfferResponse = gson.fromJson(json, GetOfferResponse.class);

                    // A response with an offer URL is tagged with the caller's context and the
                    // fetched URL as originalUrl, which onOfferReceived then prefers when naming
                    // the details request's offer URL.
                    if (getOfferResponse.getOfferUrl() != null) {
                        getOfferResponse.setContext(request.getContext());
                        getOfferResponse.setOriginalUrl(request.getUrl());
                        onOfferReceived(getOfferResponse);
                    } else {
                        // No offer URL in the body: pass the raw body on to the details request
                        GetOfferDetailsRequest getOfferDetailsRequest = new GetOfferDetailsRequest(request.getContext(), TextMeUp.getBus());
                        getOfferDetailsRequest.setOfferUrl(request.getUrl());
                        getOfferDetailsRequest.setJson(json);
                        fetchOfferDetails(getOfferDetailsRequest);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the API for an offer through the Retrofit OfferApi, passing the header value from
     * ApiClientFactory. When NetworkUtils reports no network, nothing happens after the entry log:
     * no request and no callback.
     */
    public static void fetchOffer(final GetOfferRequest request) {
        Log.d(logTag, "getOffer -> " + request.toString());

        final Context context = request.getContext();

        if (NetworkUtils.isNetworkAvailable(context)) {

            OfferApi service = createService(context);
            service.getOffer(getAuthToken(context), new retrofit.Callback<GetOfferResponse>() {

                @Override
                public void success(GetOfferResponse offerResponse, retrofit.client.Response response) {
                    Log.d(logTag, "Success");
                    if (offerResponse != null) {
                        offerResponse.setContext(context);
                        OfferService.onOfferReceived(offerResponse);
                    } else {
                        Log.e(logTag, "GetOfferResponse is null");
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e(logTag, "failure", error);
                    if (error != null)
                        Log.e(logTag, error.toString());
                    else {
                        Log.e(logTag, "Error is null");
                    }
                }


            });

        }

    }

    /**
     * Sends the body from request.buildBody(context) to the API and posts the returned
     * OfferDetails to request.getResponseBus(). Both callers set the offer URL and JSON on the
     * request before calling. Like fetchOffer, it does nothing without network.
     */
    public static void fetchOfferDetails(final GetOfferDetailsRequest request) {
        Log.d(logTag, "getOfferDetails -> " + request.toString());

        final Context context = request.getContext();

        if (NetworkUtils.isNetworkAvailable(context)) {

            OfferApi offerApi = createService(context);

            offerApi.getOfferDetails(getAuthToken(context), request.buildBody(context), new retrofit.Callback<OfferDetails>() {
                @Override
                public void success(OfferDetails offerDetails, retrofit.client.Response response) {
                    Log.d(logTag, "Success");
                    // Only non-null details are posted; for a null body, subscribers receive
                    // nothing.
                    if (offerDetails != null) {
                        offerDetails.setJson(request.getOfferUrl());
                        // Goes through sendToBus, so the post is skipped when the check for Otto
                        // reports disabled.
                        sendToBus(request.getResponseBus(), offerDetails);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (error != null)
                        Log.e(OfferService.logTag, error.toString());
                    else {
                        Log.e(OfferService.logTag, "Error is null");
                    }
                }
            });

        }

    }


    /**
     * Second stage: downloads the offer URL and feeds its body to fetchOfferDetails. It is reached
     * from both fetch paths, from the external one on an OkHttp worker thread. An offer without a
     * URL ends the chain here.
     */
    public static void onOfferReceived(GetOfferResponse offer) {
        Log.d(logTag, "onOfferReceived -> " + offer.toString());

        if (offer.getOfferUrl() == null)
            return;

        final GetOfferDetailsRequest getOfferDetailsRequest = new GetOfferDetailsRequest(offer.getContext(), TextMeUp.getBus());
        // For an external offer, originalUrl is the URL fetchExternalOffer downloaded, so the
        // details request names that first URL rather than the offer URL it pointed to; when
        // originalUrl is null, the offer URL itself is used.
        getOfferDetailsRequest.setOfferUrl((offer.getOriginalUrl() == null) ? offer.getOfferUrl() : offer.getOriginalUrl());

        OkHttpClient client = newOkHttpClient();
        // The header decision is made for the URL actually being fetched, the offer URL, not for
        // the URL recorded on the details request.
        Request req = buildRequest(setUrl(addAuthorizationHeader(newRequestBuilder(),
                getOfferDetailsRequest.getContext(), offer.getOfferUrl()), offer.getOfferUrl()));

        enqueueCall(newCall(client, req), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) {

                try {

                    // As in fetchExternalOffer, a non-2xx status becomes an IOException and ends
                    // the chain in the catch below.
                    if (!isSuccessful(response)) {

                        throw new IOException("Unexpected code " + response);
                    }

                    String json = readString(getBody(response));
                    // Set before fetchOfferDetails runs, so the request already carries the
                    // downloaded text when buildBody is called.
                    getOfferDetailsRequest.setJson(json);
                    fetchOfferDetails(getOfferDetailsRequest);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Calls OfferApiFactory on every request with the base URL and basic interceptor; this class
     * keeps no OfferApi between calls.
     */
    private static OfferApi createService(Context context) {
        return OfferApiFactory.createOfferApi(context, ApiClientFactory.getBaseUrl(context),
                ApiClientFactory.createBasicRequestInterceptor(context));
    }

    /**
     * The same value is used as the Retrofit auth argument and as the OkHttp Authorization header
     * value.
     */
    private static String getAuthToken(Context context) {
        return ApiClientFactory.getAuthorizationHeader(context);
    }

    /**
     * Returns the builder unchanged for any URL off the API host, so the token travels only to
     * hosts matching the base URL.
     */
    private static Request.Builder addAuthorizationHeader(Request.Builder builder, Context context, String url) {
        if (isApiUrl(context, url)) {
            return addHeader(builder, "Authorization", getAuthToken(context));
        }
        return builder;
    }

    /**
     * Compares only host and scheme, both case-insensitively; port, path and query are ignored.
     * For example, the base host on another port gives true; the base host over http when the base
     * uses https gives false; a relative URL such as "/x" has no host and gives false; a malformed
     * URL throws URISyntaxException, which is caught and gives false.
     */
    public static boolean isApiUrl(Context context, String url) {
        try {
            URI target = new URI(url);
            URI base = new URI(String.valueOf(ApiClientFactory.getBaseUrl(context)));
            return target.getHost() != null
                    && target.getHost().equalsIgnoreCase(base.getHost())
                    && target.getScheme() != null
                    && target.getScheme().equalsIgnoreCase(base.getScheme());
        } catch (Exception e) {
            return false;
        }
    }

    // Measured wrappers around library calls: while the SDK is disabled they skip the call and return null, false or an empty value.

    public static void enqueueCall(Call call, Callback responseCallback) {
        // The call is logged before the enabled check, so skipped calls still appear in the log.
        // When skipped, the callback never runs, so neither onResponse nor onFailure fires and the
        // chain ends without any event.
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Call;->enqueue(Lcom/squareup/okhttp/Callback;)V");
        if (!DexBridge.isSDKEnabled("")) {
            return;
        }
        // The measurement covers only the enqueue itself, not the network exchange, which happens
        // later on OkHttp's threads.
        StartTimeStats.getInstance().startMeasure("", "Lcom/squareup/okhttp/Call;->enqueue(Lcom/squareup/okhttp/Callback;)V");
        call.enqueue(responseCallback);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Call;->enqueue(Lcom/squareup/okhttp/Callback;)V");
    }

    public static OkHttpClient newOkHttpClient() {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/OkHttpClient;-><init>()V");
        if (!DexBridge.isSDKEnabled("")) {
            // This null starts the request chain in fetchExternalOffer and onOfferReceived; each
            // later wrapper runs its enabled check before touching its argument, so while the
            // checks report disabled, the nulls pass through undereferenced and nothing is sent.
            return null;
        }
        StartTimeStats.getInstance().startMeasure("", "Lcom/squareup/okhttp/OkHttpClient;-><init>()V");
        OkHttpClient okHttpClient = new OkHttpClient();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/OkHttpClient;-><init>()V");
        return okHttpClient;
    }

    public static Call newCall(OkHttpClient okHttpClient, Request request) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/OkHttpClient;->newCall(Lcom/squareup/okhttp/Request;)Lcom/squareup/okhttp/Call;");
        if (!DexBridge.isSDKEnabled("")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("", "Lcom/squareup/okhttp/OkHttpClient;->newCall(Lcom/squareup/okhttp/Request;)Lcom/squareup/okhttp/Call;");
        Call newCall = okHttpClient.newCall(request);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/OkHttpClient;->newCall(Lcom/squareup/okhttp/Request;)Lcom/squareup/okhttp/Call;");
        return newCall;
    }

    public static boolean isSuccessful(Response response) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Response;->isSuccessful()Z");
        if (!DexBridge.isSDKEnabled("")) {
            // A disabled check reports false, which the callers turn into the "Unexpected code"
            // IOException, so no body is read.
            return false;
        }
        StartTimeStats.getInstance().startMeasure("", "Lcom/squareup/okhttp/Response;->isSuccessful()Z");
        // OkHttp counts status codes 200 through 299 as successful; a 404 or 500 gives false.
        boolean isSuccessful = response.isSuccessful();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Response;->isSuccessful()Z");
        return isSuccessful;
    }

    public static ResponseBody getBody(Response response) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Response;->body()Lcom/squareup/okhttp/ResponseBody;");
        if (!DexBridge.isSDKEnabled("")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("", "Lcom/squareup/okhttp/Response;->body()Lcom/squareup/okhttp/ResponseBody;");
        ResponseBody body = response.body();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Response;->body()Lcom/squareup/okhttp/ResponseBody;");
        return body;
    }

    public static String readString(ResponseBody responseBody) throws IOException {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/ResponseBody;->string()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats.getInstance().startMeasure("", "Lcom/squareup/okhttp/ResponseBody;->string()Ljava/lang/String;");
        // OkHttp decodes using the charset from the Content-Type header, falling back to UTF-8
        // when none is given.
        String string = responseBody.string();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/ResponseBody;->string()Ljava/lang/String;");
        return string;
    }

    public static Request.Builder newRequestBuilder() {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request$Builder;-><init>()V");
        if (!DexBridge.isSDKEnabled("")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("", "Lcom/squareup/okhttp/Request$Builder;-><init>()V");
        Request.Builder builder = new Request.Builder();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request$Builder;-><init>()V");
        return builder;
    }

    /**
     * addHeader appends rather than replaces, so a second Authorization header would be sent
     * alongside any existing one.
     */
    public static Request.Builder addHeader(Request.Builder builder, String name, String value) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request$Builder;->addHeader(Ljava/lang/String;Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        if (!DexBridge.isSDKEnabled("")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("", "Lcom/squareup/okhttp/Request$Builder;->addHeader(Ljava/lang/String;Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        Request.Builder addHeader = builder.addHeader(name, value);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request$Builder;->addHeader(Ljava/lang/String;Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        return addHeader;
    }

    /**
     * Both chains call this after addAuthorizationHeader; the order does not change the built
     * request, since headers and URL are separate builder fields.
     */
    public static Request.Builder setUrl(Request.Builder builder, String str) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request$Builder;->url(Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        if (!DexBridge.isSDKEnabled("")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("", "Lcom/squareup/okhttp/Request$Builder;->url(Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        Request.Builder url = builder.url(str);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request$Builder;->url(Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        return url;
    }

    public static Request buildRequest(Request.Builder builder) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request$Builder;->build()Lcom/squareup/okhttp/Request;");
        if (!DexBridge.isSDKEnabled("")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("", "Lcom/squareup/okhttp/Request$Builder;->build()Lcom/squareup/okhttp/Request;");
        // build() needs a URL on the builder, which is why setUrl is applied before it in both
        // chains.
        Request build = builder.build();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request$Builder;->build()Lcom/squareup/okhttp/Request;");
        return build;
    }

    /**
     * Uses a different enabled key from the OkHttp wrappers, so the post can be skipped
     * independently of the requests. Otto dispatches to subscribers on the posting thread; an
     * event nobody subscribes to is wrapped in a DeadEvent.
     */
    public static void sendToBus(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
