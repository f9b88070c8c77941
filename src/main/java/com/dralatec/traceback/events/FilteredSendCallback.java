package com.dralatec.traceback.events;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class FilteredSendCallback implements AsyncReporter.Callback2
{
    final EventReporter2 sink;


    FilteredSendCallback(final EventReporter2 sink)
    {
        this.sink = sink;
    }

    @Override
    public void onResult(final JSONObject response)
    {
        sink.limiter.updateTimestamps(response);
        FilteredSendTask done = new FilteredSendTask(this);

        for (String key : sink.getConfig().getIncludeList()) {
            response.remove(key);
        }

        //region Msg: Encode event data and send to store path
        TimedRecord item = new TimedRecord(RequestSender.fromJson(response));
        item.setValue(String.valueOf(sink.getConfig().getPort()));
        sink.sender.save(item.getRecord(), done);
        JSONObject payload = item.getJson();
        //endregion

        List<PayloadListener> senders;
        synchronized (sink) {
            senders = new ArrayList<PayloadListener>(sink.listeners);
        }

        //region Msg: Invoke event senders in main thread
        HandlerDispatcher.runOnMainThread(new EventListenersTask(sink, senders, payload));
        //endregion

        //region Msg: Invoke callbacks in main thread
        HandlerDispatcher.runOnMainThread(done);
        //endregion
    }
}
