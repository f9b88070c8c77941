/*
 * Streams an already opened attachment file as the OkHttp request body for the upload PUT. The
 * content type comes from the attachment's MIME type and the length from the stream's available()
 * count. writeTo copies the stream to the sink through Okio and closes it afterwards. Okio and
 * OkHttp calls use the same DexBridge-checked, timed wrappers as the uploader.
 */
package com.renrofen.textme3.api.attachment;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.OkHttpFilesBridge;
import com.safedk.android.utils.Logger;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;
import com.renrofen.textme3.database.gen.Attachment;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Request body that uploads an attachment file.
 */
final class FileRequestBody extends RequestBody {

    final Attachment attachment;
    /**
     * The body owns this stream from construction; writeTo closes it, so one body can be written
     * only once.
     */
    final FileInputStream stream;

    FileRequestBody(Attachment attachment, FileInputStream stream) {
        this.attachment = attachment;
        this.stream = stream;
    }

    @Override
    public MediaType contentType() {
        // The MIME type string goes straight to MediaType.parse, which yields null for a string it
        // cannot parse.
        return parseMediaType(attachment.getMimeType());
    }

    @Override
    public long contentLength() {
        try {
            // available() counts bytes readable without blocking; for an unread FileInputStream
            // that is the bytes left in the file, e.g. 48213 for a 48,213-byte file. An
            // IOException is reported as 0.
            return OkHttpFilesBridge.fileInputStreamAvailable(stream);
        } catch (IOException e) {
            // Unreadable stream: report an empty length
        }
        return 0;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            // Closing the Okio source also closes the FileInputStream beneath it.
            source = openSource(stream);
            writeAll(sink, source);
        } finally {
            // closeQuietly accepts null, so the finally block also copes when openSource returned
            // null on its disabled branch.
            closeQuietly(source);
        }
    }

    /**
     * Copies the source into the sink until it is exhausted and returns the byte count; disabled,
     * it returns 0 without copying.
     */
    public static long writeAll(BufferedSink sink, Source source) throws IOException {
        Logger.d("Okio|SafeDK: Call> Lokio/BufferedSink;->writeAll(Lokio/Source;)J");
        if (!DexBridge.isSDKEnabled("okio")) {
            return 0L;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okio", "Lokio/BufferedSink;->writeAll(Lokio/Source;)J");
        long written = sink.writeAll(source);
        instance.stopMeasure("Lokio/BufferedSink;->writeAll(Lokio/Source;)J");
        return written;
    }

    /**
     * Parses the MIME string; disabled, it returns null.
     */
    public static MediaType parseMediaType(String str) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/MediaType;->parse(Ljava/lang/String;)Lcom/squareup/okhttp/MediaType;");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3",
                "Lcom/squareup/okhttp/MediaType;->parse(Ljava/lang/String;)Lcom/squareup/okhttp/MediaType;");
        MediaType type = MediaType.parse(str);
        instance.stopMeasure("Lcom/squareup/okhttp/MediaType;->parse(Ljava/lang/String;)Lcom/squareup/okhttp/MediaType;");
        return type;
    }

    /**
     * Adapts the InputStream to an Okio Source; disabled, it returns null.
     */
    public static Source openSource(InputStream inputStream) {
        Logger.d("Okio|SafeDK: Call> Lokio/Okio;->source(Ljava/io/InputStream;)Lokio/Source;");
        if (!DexBridge.isSDKEnabled("okio")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okio", "Lokio/Okio;->source(Ljava/io/InputStream;)Lokio/Source;");
        Source source = Okio.source(inputStream);
        instance.stopMeasure("Lokio/Okio;->source(Ljava/io/InputStream;)Lokio/Source;");
        return source;
    }

    /**
     * Closes the given object and ignores errors; disabled, nothing is closed.
     */
    public static void closeQuietly(Closeable closeable) {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/internal/Util;->closeQuietly(Ljava/io/Closeable;)V");
        if (!DexBridge.isSDKEnabled("okhttp3")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("okhttp3", "Lcom/squareup/okhttp/internal/Util;->closeQuietly(Ljava/io/Closeable;)V");
        Util.closeQuietly(closeable);
        instance.stopMeasure("Lcom/squareup/okhttp/internal/Util;->closeQuietly(Ljava/io/Closeable;)V");
    }
}
