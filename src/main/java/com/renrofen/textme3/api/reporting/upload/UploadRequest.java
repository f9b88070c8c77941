/*
 * Bundles the Context, which ReportUploader uses to build the client and the auth header, with the
 * log file, the upload file name and the archive file. ReportUploader copies these onto the
 * backend's reply. All four values are set once in the constructor and are only read through
 * getters here.
 */
package com.renrofen.textme3.api.reporting.upload;

import android.content.Context;

import java.io.File;

public class UploadRequest {
    Context context;
    File logFile;
    String fileName;
    private final File archiveFile;

    public File getArchiveFile() {
        return archiveFile;
    }

    public UploadRequest(Context context, File logFile, String fileName, File archiveFile) {
        this.context = context;
        this.logFile = logFile;
        this.fileName = fileName;
        this.archiveFile = archiveFile;
    }

    public Context getContext() {
        return context;
    }

    public String getFileName() {
        return fileName;
    }

    public File getLogFile() {
        return logFile;
    }

}
