/*
 * Starts a report upload by asking the reporting backend for an upload URL for the request's file
 * name. The request is asynchronous. On success, the anonymous callback copies the log file, file
 * name and archive file from the UploadRequest onto the response and posts it on the app's Otto
 * bus, and a subscriber to ReportUploadUrlResponse picks it up from there. On failure the callback
 * only logs, so no event is posted and the caller hears nothing.
 */
package com.renrofen.textme3.api.reporting;

import android.content.Context;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.reporting.response.ReportUploadUrlResponse;
import com.renrofen.textme3.api.reporting.upload.UploadRequest;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReportUploader {

    public static final String TAG = ReportUploader.class.getSimpleName();

    /**
     * Returns at once, and the URL arrives later on the callback; request is final so the
     * anonymous callback can read its files.
     */
    public static void uploadReport(final UploadRequest request) {
        ReportingApi reportingApi = buildReportingApi(request.getContext());
        String authorization = getAuthorizationHeader(request.getContext());
        // The content type is always gzip, and the file name travels as the "name" query value.
        reportingApi.getUserReportingUrl(authorization, request.getFileName(), "application/x-gzip", new Callback<ReportUploadUrlResponse>() {

            @Override
            public void success(ReportUploadUrlResponse reportUploadUrlResponse, Response response) {
                handleUploadUrl(reportUploadUrlResponse, response);
            }

            public void handleUploadUrl(ReportUploadUrlResponse reportUploadUrlResponse, Response response) {
                Log.d(TAG, "Log reporting url acquired from backend - " + reportUploadUrlResponse.getUrl());

                // The backend reply carries only the URL, so the local file references are copied
                // onto it here and the bus subscriber receives everything in one event.
                reportUploadUrlResponse.setLogFile(request.getLogFile());
                reportUploadUrlResponse.setFileName(request.getFileName());
                reportUploadUrlResponse.setArchiveFile(request.getArchiveFile());

                postEvent(TextMeUp.getBus(), reportUploadUrlResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Failed to acquire a log reporting url", error);
            }

            // Posts through SafeDK, which skips the post when the Otto SDK is disabled
            public void postEvent(Bus bus, Object event) {
                Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
                if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
                    return;
                }
                StartTimeStats startTimeStats = StartTimeStats.getInstance();
                startTimeStats.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
                bus.post(event);
                startTimeStats.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
            }
        });
    }

    private static ReportingApi buildReportingApi(Context context) {
        // A new client is built on every upload from the app's base URL and a basic interceptor;
        // the Authorization header is passed on each call separately.
        return ReportingApiFactory.createReportingApi(context, ApiClientFactory.getBaseUrl(context), ApiClientFactory.createBasicRequestInterceptor(context));
    }

    private static String getAuthorizationHeader(Context context) {
        return ApiClientFactory.getAuthorizationHeader(context);
    }
}
