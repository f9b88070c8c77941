package com.renrofen.textme3.http;

import android.content.Context;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Util;
import com.renrofen.sdk.authentication.AuthHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

/**
 * Keeps one shared plain client and one shared authorizing client, each built on first use and
 * reused for later downloads; the authorizing client is rebuilt when the token changes.
 */
public class DownloadClient {

    private static DownloadClient instance;

    private OkHttpClient authClient, plainClient;

    private String authToken;

    public static DownloadClient getInstance() {
        if ( instance == null ){
            instance = new DownloadClient();
        }

        return instance;
    }

    /**
     * Downloads asynchronously and writes the response body to filePath; callback may be null.
     */
    public void download(Context context, String url, final String filePath, boolean appendToken, final Callback callback){

        String token =  null;
        if ( appendToken ){
            token = AuthHelper.getAuthToken(context);
        }

        // A null token, from appendToken being false or no stored token, selects the client that
        // sends no Authorization header.
        OkHttpClient client = getClient(token);

        try {

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();

                    if (callback != null) {
                        callback.onFailure(request, e);
                    }

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Non-2xx responses are passed to callback.onFailure here, before the file is
                    // opened, so nothing is written and callback.onResponse is not called.
                    if (!response.isSuccessful()) {
                        if (callback != null) {
                            callback.onFailure(response.request(), new IOException("Unexpected code " + response));
                        }
                        return;
                    }

                    BufferedSink sink = null;
                    // Written beside the file and moved in place once whole: a reader that finds the
                    // file (a sticker's picture) never reads it half written
                    File fileToSave = new File(filePath + "." + Thread.currentThread().getId() + ".part");
                    try {
                        List<String> segments = response.request().httpUrl()
                                .encodedPathSegments();
                        sink = Okio.buffer(Okio.sink(fileToSave));
                        if (response.body() != null) {
                            sink.writeAll(response.body().source());
                        }

                    } finally {
                        // Closes the file even when writeAll throws.
                        if (sink != null) {
                            try {
                                Util.closeQuietly(sink);
                            } catch ( Exception ex ){
                                ex.printStackTrace();
                            }
                        }
                    }
                    fileToSave.renameTo(new File(filePath));

                    // Runs only after the body has been written, so the response body is already
                    // consumed.
                    if ( callback != null ){
                        callback.onResponse(response);
                    }

                }
            });
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    private OkHttpClient getClient(final String token) {

        if ( token != null == false ){

            if ( plainClient == null ){
                plainClient = new OkHttpClient();
            }

            return plainClient;
        }

        if ( authClient == null || !token.equals(authToken) ){

            authToken = token;
            authClient  = new OkHttpClient();

            // Adds the JWT authorization header to every request of this client
            authClient.interceptors().add(new Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request().newBuilder()
                            .addHeader("Authorization", "JWT " + token)
                            .build());
                }

            });
        }

        return authClient;
    }
}
