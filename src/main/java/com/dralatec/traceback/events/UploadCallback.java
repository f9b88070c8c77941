/*
 * Second stage of a batch upload: it takes the JSON that AsyncReporter produced for the batch,
 * adjusts its timestamps and posts it through AsyncRequestHandler, keeping the batch, its records
 * and the listener for UploadResultCallback.
 */
package com.dralatec.traceback.events;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

class UploadCallback implements AsyncReporter.Callback2
{
    final EventReporter2 sink;
    final JSONArray body;
    final List<TimedRecord> items;
    final ErrorListener listener;


    UploadCallback(final EventReporter2 sink, final JSONArray body, final List<TimedRecord> items, final ErrorListener results) {
        this.sink = sink;
        this.body = body;
        this.items = items;
        this.listener = results;
    }

    @Override
    public void onResult(final JSONObject response)
    {
        sink.limiter.updateTimestamps(response);
        // The URL is built from the token while the config is disabled, otherwise from the host.
        sink.connectivity.requestJson(
                sink.storage.buildUrl(!sink.getConfig().isEnabled() ? sink.getConfig().getToken() : sink.getConfig().getHost()),
                response,
                new UploadResultCallback(this));
    }
}
