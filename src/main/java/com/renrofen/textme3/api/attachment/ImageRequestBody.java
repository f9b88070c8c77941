/*
 * Request body for a resized image held in memory as JPEG bytes. It reports the content type
 * image/jpg and the exact number of bytes still unread. writeTo copies those bytes to the sink
 * through Okio, logging any write error instead of throwing it. Library calls use the same
 * DexBridge-checked, timed wrappers as the other attachment classes.
 */
package com.renrofen.textme3.api.attachment;

import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

class ImageRequestBody extends RequestBody {

    final ImageResizeTarget target;
    /**
     * In-memory JPEG bytes produced by ImageResizeTarget; reading them advances the stream's
     * position.
     */
    final ByteArrayInputStream stream;

    ImageRequestBody(ImageResizeTarget target, ByteArrayInputStream stream) {
        this.target = target;
        this.stream = stream;
    }

    @Override
    public MediaType contentType() {
        return parseMediaType("image/jpg");
    }

    @Override
    public long contentLength() {
        // ByteArrayInputStream.available() is exact: a 200,000-byte JPEG reports 200000 before
        // writing and 0 once written.
        return stream.available();
    }

    /**
     * writeTo declares no IOException, so failures from opening or copying are logged under the
     * uploader's tag and never reach OkHttp.
     */
    @Override
    public void writeTo(BufferedSink sink) {
        Source source = null;
        try {
            source = openSource(stream);
            writeAll(sink, source);
        } catch (Exception e) {
            Log.e(AttachmentUploader.TAG, "Failed to write attachment to response body", e);
        } finally {
            // Closing a ByteArrayInputStream has no effect, but the bytes are already consumed, so
            // a second write would copy nothing.
            closeQuietly(source);
        }
    }

    /**
     * Copies the whole source into the sink; disabled, it returns 0 without copying.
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
     * Parses the fixed type string; disabled, it returns null.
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
     * Adapts the byte stream to an Okio Source; disabled, it returns null.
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
     * Closes quietly and accepts null; disabled, nothing is closed.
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
