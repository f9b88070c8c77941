/*
 * Declares the single reporting endpoint, which returns a URL for uploading a named file of a
 * given content type; ReportingApiFactory roots it under "/api/reporting".
 */
package com.renrofen.textme3.api.reporting;

import com.renrofen.textme3.api.reporting.response.ReportUploadUrlResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface ReportingApi {

    @GET("/call-logs/get-upload-url/")
    void getUserReportingUrl(@Header("Authorization") String authorization,
                             @Query("name") String logFile,
                             @Query("content_type") String contentType,
                             Callback<ReportUploadUrlResponse> response);

}
