/*
 * Holds the upload URL read from the backend reply, plus local file references that ReportUploader
 * attaches afterwards, so one object carries everything the bus subscriber needs.
 */
package com.renrofen.textme3.api.reporting.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.network.ApiResponse;

import java.io.File;

public class ReportUploadUrlResponse extends ApiResponse {

    /**
     * Unlike url, these carry no serialized name; ReportUploader fills them through the setters
     * after the reply is parsed.
     */
    File logFile;
    String fileName;

    @Expose
    @SerializedName("url")
    String url;

    private File archiveFile;

    public String getUrl() {
        return url;
    }

    public void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    public File getLogFile() {
        return logFile;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setArchiveFile(File archiveFile) {
        this.archiveFile = archiveFile;
    }

    public File getArchiveFile() {
        return archiveFile;
    }
}
