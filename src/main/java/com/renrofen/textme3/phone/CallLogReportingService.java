/*
 * Drives the VoIP engine's call-log collection from intents that carry an action extra. A start
 * action turns collection on into a call-logs folder under the app's files. An end action turns it
 * off and stops the service. Any other action, or no intent at all, compresses the current log and
 * hands it to ReportUploader. The upload URL comes back later as a ReportUploadUrlResponse on the
 * app's bus, which the service joins in onCreate and leaves in onDestroy. The archive is then PUT
 * to that URL, and on a 2xx reply the core's log collection is reset, so the service must still be
 * alive when that event arrives.
 */
package com.renrofen.textme3.phone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.reporting.ReportUploader;
import com.renrofen.textme3.api.reporting.response.ReportUploadUrlResponse;
import com.renrofen.textme3.api.reporting.upload.UploadRequest;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.LinphoneCoreFactory;

import java.io.File;
import java.io.IOException;

/**
 * Started by push to start, push or end the collection of call logs ("action to perform"): while
 * collecting, the VoIP engine writes its call log into the app's files; a push sends it gzipped to
 * the URL the reporting API gives, then starts it afresh.
 */
public class CallLogReportingService extends Service {

    private static final String TAG = "CallLogReporting";

    /**
     * Set by each start action and cleared by the end action; it is only read for the start log
     * line.
     */
    private LogOptions options;

    /** The push's options; null when absent or not a JSON object. */
    public static LogOptions parseLogOptions(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Parsing through JSONObject and back to a string checks that the text is a JSON
            // object; for example "[1]" or "abc" throws JSONException and gives null.
            return new LogOptions(new JSONObject(json).toString());
        } catch (JSONException e) {
            Log.e(TAG, "Invalid log options " + json, e);
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here lets onUploadUrl receive the answer to an upload requested from
        // onStartCommand.
        TextMeUp.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        TextMeUp.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action gives a string that matches neither action, so it
        // falls to the last branch and pushes the log.
        String action = intent != null ? intent.getStringExtra("action to perform") : null;
        if ("start log collection".equals(action)) {
            // May be null when the start intent carried no options; the log line then prints an
            // empty string.
            options = intent.getParcelableExtra("log options object");
            Log.i(TAG, "Call log collection started " + (options != null ? options.getJson() : ""));
            // The path is set before collection is turned on, so the folder is in place when
            // writing starts.
            LinphoneCoreFactory.instance().setLogCollectionPath(new File(getFilesDir(), "call-logs").getPath());
            LinphoneCoreFactory.instance().enableLogCollection(true);
        } else if ("end log collection".equals(action)) {
            options = null;
            LinphoneCoreFactory.instance().enableLogCollection(false);
            // Only the end action stops the service; start and push leave it running, so it can
            // still receive the upload URL event.
            stopSelf();
        } else {
            // Without a core there is nothing to compress, and a null archive path also ends the
            // push.
            String archive = PhoneManager.getCore() != null ? PhoneManager.getCore().compressLogCollection() : null;
            Log.i(TAG, "Call log push requested: " + archive);
            if (archive != null) {
                File file = new File(archive);
                // The request names the plain log (linphone.log in the archive's folder), the
                // archive's file name and the archive file itself.
                ReportUploader.uploadReport(new UploadRequest(this, new File(file.getParentFile(), "linphone.log"), file.getName(), file));
            }
        }
        // Not sticky: a killed service is not restarted to repeat a start or a push.
        return START_NOT_STICKY;
    }

    /** The reporting API gave the upload URL: the archive goes there, and the log starts afresh. */
    @Subscribe
    public void onUploadUrl(final ReportUploadUrlResponse response) {
        File archive = response.getArchiveFile();
        // A missing or deleted archive means nothing is uploaded and the log is not reset.
        if (archive == null || !archive.exists()) {
            return;
        }
        // A PUT of the raw gzip bytes; the builder throws if response.getUrl() is not a valid URL.
        Request request = new Request.Builder().url(response.getUrl())
                .put(RequestBody.create(MediaType.parse("application/x-gzip"), archive)).build();
        // A new client for each upload; enqueue runs the call on OkHttp's own threads, so both
        // callbacks run off the main thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, "Call log upload failed", e);
            }

            @Override
            public void onResponse(Response reply) throws IOException {
                Log.i(TAG, "Call log uploaded: " + reply.code());
                // The reset happens only on a 2xx reply, so a failed upload keeps the collected
                // lines for the next push.
                if (reply.isSuccessful() && PhoneManager.getCore() != null) {
                    PhoneManager.getCore().resetLogCollection();
                }
                // The body is closed on every reply, success or not, to release the connection.
                reply.body().close();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
