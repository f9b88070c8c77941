/*
 * Uploads message attachments and fetches metadata for lookup-style attachments, with both flows
 * running on Retrofit callbacks and reporting through Otto buses. uploadAttachment asks the
 * attachment service for an upload URL and rewrites the attachment's URL to it. It then either has
 * Glide decode and re-encode an image or streams the stored file, and putBody PUTs those bytes
 * with a fresh OkHttp client before marking the attachment uploaded or failed. fetchMetadata reads
 * the last three path segments of a message's first attachment URL into a metadata query and, for
 * places, splices the returned name and address into the message body. Most library calls go
 * through static wrappers that log a call descriptor, return a null or generated fallback without
 * calling when DexBridge reports that library disabled, and otherwise time the call with
 * StartTimeStats.
 */
package com.renrofen.textme3.api.attachment;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Connection;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.renrofen.textme3.http.AppDirectories;
import com.renrofen.sdk.api.core.request.PromotionRequest;
import com.renrofen.sdk.api.core.request.error.RequestDispatcher;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.api.network.ApiErrorFactory;
import com.renrofen.sdk.util.network.NetworkErrorHandler;
import com.renrofen.sdk.util.network.NetworkUtils;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.attachment.request.AttachmentRequest;
import com.renrofen.textme3.api.attachment.request.MessageUploadRequest;
import com.renrofen.textme3.api.attachment.response.PlaceAttachmentBody;
import com.renrofen.textme3.api.attachment.response.UrlAttachmentBody;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.model.AttachmentHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Every member is static, so no instance is needed; TAG is also read by ImageRequestBody.
 */
public class AttachmentUploader {

    /**
     * OkHttp interceptor that putBody adds to each upload client: it logs the outgoing URL,
     * connection and headers, forwards the request unchanged, then logs the response headers and
     * the elapsed time.
     */
    static class LoggingInterceptor implements com.squareup.okhttp.Interceptor {
        @Override
        public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {

            Request request = chainRequest(chain);

            // nanoTime is read on both sides of proceed, so the logged time covers the whole
            // exchange below this interceptor, including any interceptors later in the chain.
            long t1 = System.nanoTime();
            Log.i(TAG, String.format("Sending request %s on %s%n%s",
                    requestUrl(request),
                    chainConnection(chain),
                    requestHeaders(request)));

            // The response is returned as received; its body is not read here, so putBody's
            // onResponse can still read it.
            com.squareup.okhttp.Response response = chainProceed(chain, request);

            long t2 = System.nanoTime();

            // Nanoseconds become milliseconds by dividing by 1e6, and %.1f keeps one decimal: a
            // gap of 2,345,678 ns prints as 2.3ms.
            Log.i(TAG, String.format("Received response for %s in %.1fms%n%s",
                    requestUrl(responseRequest(response)), (t2 - t1) / 1e6d,
                    responseHeaders(response)));

            return response;
        }

        /**
         * Returns chain.connection(), timed between startMeasure and stopMeasure; when the okhttp3
         * key is disabled it returns null without asking the chain.
         */
        public static Connection chainConnection(Interceptor.Chain chain) {
            Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Interceptor$Chain;->connection()Lcom/squareup/okhttp/Connection;");
            if (!DexBridge.isSDKEnabled("okhttp3")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("okhttp3",
                    "Lcom/squareup/okhttp/Interceptor$Chain;->connection()Lcom/squareup/okhttp/Connection;");
            Connection connection = chain.connection();
            instance.stopMeasure("Lcom/squareup/okhttp/Interceptor$Chain;->connection()Lcom/squareup/okhttp/Connection;");
            return connection;
        }

        /**
         * Passes the request down the chain; disabled, it returns null and nothing reaches the
         * network. An IOException from proceed propagates to intercept, and stopMeasure is then
         * not reached.
         */
        public static com.squareup.okhttp.Response chainProceed(Interceptor.Chain chain, Request request)
                throws IOException {
            Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Interceptor$Chain;->proceed(Lcom/squareup/okhttp/Request;)Lcom/squareup/okhttp/Response;");
            if (!DexBridge.isSDKEnabled("okhttp3")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("okhttp3",
                    "Lcom/squareup/okhttp/Interceptor$Chain;->proceed(Lcom/squareup/okhttp/Request;)Lcom/squareup/okhttp/Response;");
            com.squareup.okhttp.Response response = chain.proceed(request);
            instance.stopMeasure("Lcom/squareup/okhttp/Interceptor$Chain;->proceed(Lcom/squareup/okhttp/Request;)Lcom/squareup/okhttp/Response;");
            return response;
        }

        /**
         * Reads the chain's current request; disabled, it returns null.
         */
        public static Request chainRequest(Interceptor.Chain chain) {
            Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Interceptor$Chain;->request()Lcom/squareup/okhttp/Request;");
            if (!DexBridge.isSDKEnabled("okhttp3")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("okhttp3",
                    "Lcom/squareup/okhttp/Interceptor$Chain;->request()Lcom/squareup/okhttp/Request;");
            Request request = chain.request();
            instance.stopMeasure("Lcom/squareup/okhttp/Interceptor$Chain;->request()Lcom/squareup/okhttp/Request;");
            return request;
        }

        /**
         * Reads a request's headers for the log line; disabled, it returns null without touching
         * the request.
         */
        public static Headers requestHeaders(Request request) {
            Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request;->headers()Lcom/squareup/okhttp/Headers;");
            if (!DexBridge.isSDKEnabled("okhttp3")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("okhttp3", "Lcom/squareup/okhttp/Request;->headers()Lcom/squareup/okhttp/Headers;");
            Headers headers = request.headers();
            instance.stopMeasure("Lcom/squareup/okhttp/Request;->headers()Lcom/squareup/okhttp/Headers;");
            return headers;
        }

        /**
         * Unlike its neighbours, the disabled branch returns the object DexBridge generates for
         * the URL type rather than null.
         */
        public static URL requestUrl(Request request) {
            Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request;->url()Ljava/net/URL;");
            if (!DexBridge.isSDKEnabled("okhttp3")) {
                return (URL) DexBridge.generateEmptyObject("Ljava/net/URL;");
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("okhttp3", "Lcom/squareup/okhttp/Request;->url()Ljava/net/URL;");
            URL url = request.url();
            instance.stopMeasure("Lcom/squareup/okhttp/Request;->url()Ljava/net/URL;");
            return url;
        }

        /**
         * Reads the response headers for the second log line; disabled, it returns null.
         */
        public static Headers responseHeaders(com.squareup.okhttp.Response response) {
            Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Response;->headers()Lcom/squareup/okhttp/Headers;");
            if (!DexBridge.isSDKEnabled("okhttp3")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("okhttp3", "Lcom/squareup/okhttp/Response;->headers()Lcom/squareup/okhttp/Headers;");
            Headers headers = response.headers();
            instance.stopMeasure("Lcom/squareup/okhttp/Response;->headers()Lcom/squareup/okhttp/Headers;");
            return headers;
        }

        /**
         * Gets the request attached to the response, so the logged URL is the one the response
         * reports; disabled, it returns null.
         */
        public static Request responseRequest(com.squareup.okhttp.Response response) {
            Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Response;->request()Lcom/squareup/okhttp/Request;");
            if (!DexBridge.isSDKEnabled("okhttp3")) {
                return null;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("okhttp3", "Lcom/squareup/okhttp/Response;->request()Lcom/squareup/okhttp/Request;");
            Request request = response.request();
            instance.stopMeasure("Lcom/squareup/okhttp/Response;->request()Lcom/squareup/okhttp/Request;");
            return request;
        }
    }

    /**
     * Shared log tag; ImageRequestBody logs body-write failures under it as well.
     */
    static final String TAG = "com.renrofen.textme3.api.a.b";

    /**
     * A new service is built on each call from the context's base URL and basic request
     * interceptor, so neither flow keeps one between calls.
     */
    private static AttachmentService createService(Context context) {
        return AttachmentApiFactory.createAttachmentService(context, ApiClientFactory.getBaseUrl(context), ApiClientFactory.createBasicRequestInterceptor(context));
    }

    /**
     * Only the first attachment is checked: a message with no attachments, or whose first
     * attachment URL lacks the lookup prefix, returns before anything is marked or sent. Success
     * goes to the call bus and unhandled failures to the request's response bus.
     */
    public static void fetchMetadata(final MessageUploadRequest messageUploadRequest) {

        final Context context = messageUploadRequest.getContext();

        // Retrieve the Message
        final Message message = messageUploadRequest.getMessage();

        // Retrieve the Attachment of the Message
        final Attachment attachment = message.getAttachments().isEmpty() ? null : message.getAttachments().get(0);

        // getUrl() is dereferenced directly here, so a non-null URL is a precondition once an
        // attachment exists.
        if (attachment == null || !attachment.getUrl().startsWith("https://lookup.messaging.example/attachment/")) {
            return;
        }

        // The pending mark is set before parsing and before the network check, so it is already
        // set when the offline branch returns.
        message.markPending();

        // Retrieve place payload from the last path segments
        List<String> payload = Uri.parse(attachment.getUrl().trim()).getPathSegments();
        // Segments are counted from the end, so any leading path is accepted; Android returns them
        // decoded. For a path /attachment/place/42/fr, type is "place", number "42" and iso "fr".
        final String iso = payload.get(payload.size() - 1);
        final String number = payload.get(payload.size() - 2);
        final String type = payload.get(payload.size() - 3);

        // When offline, the error handler receives the request itself and no metadata call is
        // made.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            NetworkErrorHandler.getInstance().showNetworkError(messageUploadRequest);
            return;
        }

        AttachmentService service = createService(context);
        // The call is asynchronous: this method returns right after queuing it, and success or
        // failure run later through the Retrofit Callback.
        service.getAttachmentMetadata(getToken(context), type, number, iso, new Callback<PlaceAttachmentBody>() {
            @Override
            public void success(PlaceAttachmentBody placesResponse, Response response) {
                // Only place attachments change the body; the event below is posted after every
                // successful response.
                if (attachment.isPlace()) {
                    String body = message.getBody();
                    // addition collects the name, then a newline and the address: "Cafe" and "1
                    // Main St" give "Cafe\n1 Main St", and a null name with address "2 High St"
                    // gives "\n2 High St".
                    String addition = "";

                    if (placesResponse.getName() != null) {
                        addition = addition + placesResponse.getName();
                    }
                    if (placesResponse.getAddress() != null) {
                        addition = addition + "\n" + placesResponse.getAddress();
                    }
                    // String.replace substitutes every literal occurrence of the attachment URL in
                    // the body, not just the first.
                    body = body.replace(attachment.getUrl(), addition);

                    // When both fields are null, addition is empty and the body is neither set nor
                    // saved, so the URL text stays as it was.
                    if (addition.length() > 0) {
                        message.setBody(body);
                        message.update();
                    }
                }

                // The response carries the message and attachment so call-bus subscribers can
                // match it to what was sent.
                placesResponse.setMessage(message);
                placesResponse.setAttachment(attachment);
                postEvent(TextMeUp.getCallBus(), placesResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The Retrofit error becomes a PromotionRequest; if the dispatcher does not handle
                // it, it is posted on the request's response bus. Any exception from the
                // conversion, the cast or the dispatch is printed and swallowed, and then no event
                // is posted.
                RequestDispatcher dispatcher = new RequestDispatcher();
                try {
                    PromotionRequest request = (PromotionRequest) ApiErrorFactory.fromRetrofitError(PromotionRequest.class, retrofitError);
                    if (!dispatcher.dispatch(request, messageUploadRequest)) {
                        postEvent(messageUploadRequest.getResponseBus(), request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Otto subscriber entry point for an AttachmentRequest. Being offline or failing to get an
     * upload URL marks the attachment failed; otherwise the bytes go to the image or file path
     * once the URL arrives.
     */
    @Subscribe
    public static void uploadAttachment(final AttachmentRequest attachmentRequest) {

        final Context context = attachmentRequest.getContext();

        final Attachment attachment = attachmentRequest.getAttachment();

        // Update status
        attachment.markUploading();

        if (!NetworkUtils.isNetworkAvailable(context)) {
            // No internet, abort
            attachment.markFailed();
            return;
        }

        // Setup Service
        AttachmentService service = createService(context);

        // The authorization header value is what the service receives as its token.
        String token = getToken(context);

        // Call for url
        service.getUploadUrl(token, attachmentRequest.getAttachment().getUrl(), attachmentRequest.getAttachment().getMimeType(), new Callback<UrlAttachmentBody>() {

            /**
             * Upload attachment URL successfully retrieved, upload data
             */
            @Override
            public void success(UrlAttachmentBody urlAttachmentBody, Response response) {

                Log.d(TAG, "Success: " + urlAttachmentBody.getUrl());

                urlAttachmentBody.setAttachment(attachmentRequest.getAttachment());

                // Re-set attachment URL to the upload URL
                attachment.setUrl(urlAttachmentBody.getUrl());

                Log.d(TAG, "Success: " + urlAttachmentBody.getAttachment().getUrl());

                // Images are reloaded through Glide within 1024 by 1024 and re-encoded before
                // upload; everything else, location attachments included, goes through uploadFile.
                if (attachment.isImage()) {

                    uploadResizedImage(context, attachmentRequest, urlAttachmentBody, attachment);

                } else {

                    uploadFile(context, attachmentRequest, urlAttachmentBody, attachment);

                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

                // The failed mark comes before error conversion, so it is set even when the
                // conversion below throws.
                attachment.markFailed();
                RequestDispatcher dispatcher = new RequestDispatcher();
                try {
                    PromotionRequest request = (PromotionRequest) ApiErrorFactory.fromRetrofitError(PromotionRequest.class, retrofitError);
                    if (!dispatcher.dispatch(request, attachmentRequest)) {
                        postEvent(attachmentRequest.getResponseBus(), request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Glide loads the file at the local path as a Bitmap at the target's 1024 by 1024 size, and
     * the upload happens later in ImageResizeTarget.onResourceReady. With the Glide key disabled,
     * createImageResizeTarget and into both return null and nothing is loaded or uploaded.
     */
    private static void uploadResizedImage(final Context context, AttachmentRequest request, final UrlAttachmentBody urlAttachmentBody, final Attachment attachment) {

        int maxWidth = 1024;
        int maxHeight = 1024;

        RequestManager requestManager = with(context);
        DrawableTypeRequest drawableRequest = load(requestManager, request.getAttachment().getLocalPath());
        BitmapTypeRequest bitmapRequest = asBitmap(drawableRequest);

        ImageResizeTarget imageResizeTarget = createImageResizeTarget(maxWidth, maxHeight, urlAttachmentBody, attachment);

        into(bitmapRequest, imageResizeTarget);

    }

    /**
     * Opens the local file and hands a streaming body to putBody; the body, not this method, reads
     * the stream.
     */
    private static void uploadFile(final Context context, AttachmentRequest request, final UrlAttachmentBody urlAttachmentBody, final Attachment attachment) {

        String filePath;

        // Location attachments resolve their file through the context
        if ("location".equals(attachment.getType())) {
            // Location attachments are read from the attachments directory under their file name
            // plus .png: a file name "abc" resolves to <attachments dir>/abc.png.
            filePath = new java.io.File(AppDirectories.getAttachmentsPath(context), attachment.getFileName() + ".png").getPath();
        } else {
            filePath = attachment.getLocalPath();
        }

        // A missing path or a missing file returns here without sending anything and without
        // changing the attachment's status.
        if (filePath == null) {
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        FileInputStream fileInputStream;
        try {

            // The file can vanish between the exists check and opening it; that
            // FileNotFoundException is printed and the method returns without uploading.
            fileInputStream = new FileInputStream(file);

            // With okhttp3 disabled the factory returns null, which putBody turns into a failed
            // status.
            RequestBody body = createFileRequestBody(attachment, fileInputStream);

            putBody(body, urlAttachmentBody, attachment);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new OkHttpClient for each upload, adds the logging interceptor and PUTs the body to
     * the upload URL asynchronously. A null body marks the attachment failed and sends no request;
     * a PUT that fails marks it failed too.
     */
    static void putBody(final RequestBody body, final UrlAttachmentBody urlAttachmentBody, final Attachment attachment) {
        // A fresh client per upload means the logging interceptor is added exactly once to that
        // client's list.
        OkHttpClient client = createOkHttpClient();
        getInterceptors(client).add(new LoggingInterceptor());

        if (body != null) {

            // Built inside out: a new builder gets the upload URL, then PUT with the body, then
            // becomes a Request and finally a Call on this client.
            Call httpCall = newCall(client, build(put(url(newRequestBuilder(), urlAttachmentBody.getUrl()), body)));

            // enqueue returns at once; the callbacks run on OkHttp's background thread, so status
            // changes and the bus post happen off the caller's thread.
            enqueue(httpCall, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e(TAG, "onFailure");
                    attachment.markFailed();
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    // The whole response body is read as a string just for the log; this consumes
                    // it, and nothing later in the callback reads it again.
                    Log.d(TAG, readString(getResponseBody(response)));

                    // isSuccessful accepts only 2xx codes; any other code marks the attachment
                    // failed and posts no event.
                    if (!response.isSuccessful()) {
                        attachment.markFailed();
                        return;
                    }

                    // Tag attachment with new status
                    attachment.markUploaded();

                    // Call-bus subscribers learn of the finished upload through an
                    // AttachmentHolder wrapping the attachment.
                    postEvent(TextMeUp.getCallBus(), new AttachmentHolder(attachment));
                }
            });
        } else {
            attachment.markFailed();
        }

    }

    /**
     * The authorization header value from the API client doubles as the token for attachment
     * calls.
     */
    private static String getToken(Context context) {
        return ApiClientFactory.getAuthorizationHeader(context);
    }

    /**
     * Posts the event on the given Otto bus; when the Otto key is disabled the event is dropped
     * without any error, so subscribers get nothing.
     */
    public static void postEvent(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    /**
     * Reads the whole body as a string, and an IOException propagates to onResponse. Disabled, it
     * returns DexBridge's generated String without touching the body.
     */
    public static String readString(ResponseBody responseBody) throws IOException {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/ResponseBody;->string()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lcom/squareup/okhttp/ResponseBody;->string()Ljava/lang/String;");
        String s = responseBody.string();
        instance.stopMeasure("Lcom/squareup/okhttp/ResponseBody;->string()Ljava/lang/String;");
        return s;
    }

    /**
     * Returns the response's body; disabled, it returns null, and readString then takes its
     * disabled branch as well.
     */
    public static ResponseBody getResponseBody(com.squareup.okhttp.Response response) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Response;->body()Lcom/squareup/okhttp/ResponseBody;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3",
                "Lcom/squareup/okhttp/Response;->body()Lcom/squareup/okhttp/ResponseBody;");
        ResponseBody responseBody = response.body();
        instance.stopMeasure("Lcom/squareup/okhttp/Response;->body()Lcom/squareup/okhttp/ResponseBody;");
        return responseBody;
    }

    /**
     * Queues the call; disabled, it returns without queuing, so neither callback ever runs for
     * that call.
     */
    public static void enqueue(com.squareup.okhttp.Call call, com.squareup.okhttp.Callback callback) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Call;->enqueue(Lcom/squareup/okhttp/Callback;)V");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lcom/squareup/okhttp/Call;->enqueue(Lcom/squareup/okhttp/Callback;)V");
        call.enqueue(callback);
        instance.stopMeasure("Lcom/squareup/okhttp/Call;->enqueue(Lcom/squareup/okhttp/Callback;)V");
    }

    /**
     * Disabled, it returns null; putBody then passes that null into getInterceptors and newCall,
     * whose disabled branches return without dereferencing it.
     */
    public static OkHttpClient createOkHttpClient() {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/OkHttpClient;-><init>()V");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lcom/squareup/okhttp/OkHttpClient;-><init>()V");
        OkHttpClient client = new OkHttpClient();
        instance.stopMeasure("Lcom/squareup/okhttp/OkHttpClient;-><init>()V");
        return client;
    }

    /**
     * Returns the client's own interceptor list, so adding to it changes that client; disabled, it
     * returns a generated List tied to no client.
     */
    public static List getInterceptors(OkHttpClient okHttpClient) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/OkHttpClient;->interceptors()Ljava/util/List;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return (List) DexBridge.generateEmptyObject("Ljava/util/List;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lcom/squareup/okhttp/OkHttpClient;->interceptors()Ljava/util/List;");
        List<Interceptor> list = okHttpClient.interceptors();
        instance.stopMeasure("Lcom/squareup/okhttp/OkHttpClient;->interceptors()Ljava/util/List;");
        return list;
    }

    /**
     * Wraps the request in a Call on this client; disabled, it returns null.
     */
    public static Call newCall(OkHttpClient okHttpClient, Request request) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/OkHttpClient;->newCall(Lcom/squareup/okhttp/Request;)Lcom/squareup/okhttp/Call;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3",
                "Lcom/squareup/okhttp/OkHttpClient;->newCall(Lcom/squareup/okhttp/Request;)Lcom/squareup/okhttp/Call;");
        Call call = okHttpClient.newCall(request);
        instance.stopMeasure("Lcom/squareup/okhttp/OkHttpClient;->newCall(Lcom/squareup/okhttp/Request;)Lcom/squareup/okhttp/Call;");
        return call;
    }

    /**
     * Finishes the builder into a Request; disabled, it returns null.
     */
    public static com.squareup.okhttp.Request build(Request.Builder builder) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request$Builder;->build()Lcom/squareup/okhttp/Request;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lcom/squareup/okhttp/Request$Builder;->build()Lcom/squareup/okhttp/Request;");
        Request request = builder.build();
        instance.stopMeasure("Lcom/squareup/okhttp/Request$Builder;->build()Lcom/squareup/okhttp/Request;");
        return request;
    }

    /**
     * Creates an empty request builder; disabled, it returns null, and each later builder wrapper
     * then also returns null.
     */
    public static Request.Builder newRequestBuilder() {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request$Builder;-><init>()V");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lcom/squareup/okhttp/Request$Builder;-><init>()V");
        Request.Builder builder = new Request.Builder();
        instance.stopMeasure("Lcom/squareup/okhttp/Request$Builder;-><init>()V");
        return builder;
    }

    /**
     * Sets the method to PUT with the given body; disabled, it returns null.
     */
    public static com.squareup.okhttp.Request.Builder put(Request.Builder builder, com.squareup.okhttp.RequestBody requestBody) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request$Builder;->put(Lcom/squareup/okhttp/RequestBody;)Lcom/squareup/okhttp/Request$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3",
                "Lcom/squareup/okhttp/Request$Builder;->put(Lcom/squareup/okhttp/RequestBody;)Lcom/squareup/okhttp/Request$Builder;");
        Request.Builder result = builder.put(requestBody);
        instance.stopMeasure("Lcom/squareup/okhttp/Request$Builder;->put(Lcom/squareup/okhttp/RequestBody;)Lcom/squareup/okhttp/Request$Builder;");
        return result;
    }

    /**
     * Sets the target URL from the string; disabled, it returns null.
     */
    public static com.squareup.okhttp.Request.Builder url(Request.Builder builder, String str) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request$Builder;->url(Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3",
                "Lcom/squareup/okhttp/Request$Builder;->url(Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        Request.Builder result = builder.url(str);
        instance.stopMeasure("Lcom/squareup/okhttp/Request$Builder;->url(Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        return result;
    }

    /**
     * size1 and size2 become the width and height of the Glide target; the uploader passes 1024
     * for both. Disabled, it returns null.
     */
    public static ImageResizeTarget createImageResizeTarget(int size1, int size2, UrlAttachmentBody urlAttachmentBody, Attachment attachment) {
        Logger.d("Glide|SafeDK: Call> Lcom/renrofen/textme3/api/a/b$3;-><init>(IILcom/renrofen/textme3/api/a/b/b;Lcom/renrofen/textme3/database/gen/Attachment;)V");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bumptech.glide",
                "Lcom/renrofen/textme3/api/a/b$3;-><init>(IILcom/renrofen/textme3/api/a/b/b;Lcom/renrofen/textme3/database/gen/Attachment;)V");
        ImageResizeTarget target = new ImageResizeTarget(size1, size2, urlAttachmentBody, attachment);
        instance.stopMeasure("Lcom/renrofen/textme3/api/a/b$3;-><init>(IILcom/renrofen/textme3/api/a/b/b;Lcom/renrofen/textme3/database/gen/Attachment;)V");
        return target;
    }

    /**
     * Wraps the opened stream in a FileRequestBody, which then owns it; disabled, it returns null.
     */
    public static FileRequestBody createFileRequestBody(Attachment attachment, FileInputStream fileInputStream) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/renrofen/textme3/api/a/b$4;-><init>(Lcom/renrofen/textme3/database/gen/Attachment;Ljava/io/FileInputStream;)V");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3",
                "Lcom/renrofen/textme3/api/a/b$4;-><init>(Lcom/renrofen/textme3/database/gen/Attachment;Ljava/io/FileInputStream;)V");
        FileRequestBody body = new FileRequestBody(attachment, fileInputStream);
        instance.stopMeasure("Lcom/renrofen/textme3/api/a/b$4;-><init>(Lcom/renrofen/textme3/database/gen/Attachment;Ljava/io/FileInputStream;)V");
        return body;
    }

    /**
     * Starts the Glide load into the target and returns that target; disabled, it returns null and
     * no load starts.
     */
    public static Target into(BitmapTypeRequest bitmapRequest, Target target) {
        Logger.d("Glide|SafeDK: Call> Lcom/bumptech/glide/b;->a(Lcom/bumptech/glide/g/b/j;)Lcom/bumptech/glide/g/b/j;");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bumptech.glide",
                "Lcom/bumptech/glide/b;->a(Lcom/bumptech/glide/g/b/j;)Lcom/bumptech/glide/g/b/j;");
        Target result = bitmapRequest.into(target);
        instance.stopMeasure("Lcom/bumptech/glide/b;->a(Lcom/bumptech/glide/g/b/j;)Lcom/bumptech/glide/g/b/j;");
        return result;
    }

    /**
     * Switches the request to decode a Bitmap; disabled, it returns DexBridge's generated object.
     */
    public static BitmapTypeRequest asBitmap(DrawableTypeRequest request) {
        Logger.d("Glide|SafeDK: Call> Lcom/bumptech/glide/d;->h()Lcom/bumptech/glide/b;");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            return (BitmapTypeRequest) DexBridge.generateEmptyObject("Lcom/bumptech/glide/b;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bumptech.glide", "Lcom/bumptech/glide/d;->h()Lcom/bumptech/glide/b;");
        BitmapTypeRequest bitmapRequest = request.asBitmap();
        instance.stopMeasure("Lcom/bumptech/glide/d;->h()Lcom/bumptech/glide/b;");
        return bitmapRequest;
    }

    /**
     * Gets Glide's RequestManager for the context; disabled, it returns null.
     */
    public static RequestManager with(Context context) {
        Logger.d("Glide|SafeDK: Call> Lcom/bumptech/glide/g;->b(Landroid/content/Context;)Lcom/bumptech/glide/j;");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bumptech.glide",
                "Lcom/bumptech/glide/g;->b(Landroid/content/Context;)Lcom/bumptech/glide/j;");
        RequestManager requestManager = Glide.with(context);
        instance.stopMeasure("Lcom/bumptech/glide/g;->b(Landroid/content/Context;)Lcom/bumptech/glide/j;");
        return requestManager;
    }

    /**
     * Starts a load of the given path string; disabled, it returns a generated object without
     * touching the manager, which may itself be null.
     */
    public static DrawableTypeRequest load(RequestManager requestManager, String str) {
        Logger.d("Glide|SafeDK: Call> Lcom/bumptech/glide/j;->a(Ljava/lang/String;)Lcom/bumptech/glide/d;");
        if (!DexBridge.isSDKEnabled("com.bumptech.glide")) {
            return (DrawableTypeRequest) DexBridge.generateEmptyObject("Lcom/bumptech/glide/d;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bumptech.glide",
                "Lcom/bumptech/glide/j;->a(Ljava/lang/String;)Lcom/bumptech/glide/d;");
        DrawableTypeRequest<String> request = requestManager.load(str);
        instance.stopMeasure("Lcom/bumptech/glide/j;->a(Ljava/lang/String;)Lcom/bumptech/glide/d;");
        return request;
    }
}
