package com.renrofen.sdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Generator of filtered data on a thread. Necessity : Making logic running with a delay, asynchronously from requests
 *
 */
public abstract class AbstractFilter {

    private static final String TAG = "";
    private final Object lock = new Object();
    /**
     * Handler on which the filtering is done on a separated thread
     */
    private Handler requestHandler;
    private Handler resultsHandler = new PublishHandler(this);
    private FilterDelayProvider delayProvider;

    public AbstractFilter() {

        Log.d(TAG, "New ResultsHandler " + resultsHandler.toString());
    }

    /**
     * Set a provider of delay for each filter action
     *
     * @param delayProvider
     */
    public void setDelayProvider(FilterDelayProvider delayProvider) {
        synchronized (lock) {
            this.delayProvider = delayProvider;
        }
    }

    /**
     * Filter results given a prefix argument
     *
     * @param constraint to filter
     * @param listener   call back to raise when finished
     */
    public final void filter(CharSequence constraint, FilterListener listener) {
        Log.d(TAG, "filter " + constraint);

        synchronized (lock) {
            // Init if needed
            if (requestHandler == null) {
                HandlerThread thread = new HandlerThread("Filter_internal", 10);
                thread.start();
                requestHandler = new RequestHandler(thread.getLooper());
            }

            long delay;
            if (delayProvider == null) {
                delay = 0;
            } else {
                delay = delayProvider.computeDelay(constraint);
            }

            Log.d(TAG, "obtainMessage FILTER");
            Message message = requestHandler.obtainMessage(99);

            FilterRequest request = new FilterRequest();
            request.constraint = constraint != null ? constraint.toString() : null;
            request.listener = listener;
            message.obj = request;

            // Cancel previous pending requests
            Log.d(TAG, "cancel pending message FILTER");
            requestHandler.removeMessages(99);
            Log.d(TAG, "cancel pending message FINISH");
            requestHandler.removeMessages(100);

            // Send FILTER to thread with delay if provided
            Log.d(TAG, "sendMessage FILTER to threadHandler, with delay " + delay + " for constraint " + request.constraint);
            boolean r = requestHandler.sendMessageDelayed(message, delay);
            Log.d(TAG, "Message sent : " + r);
        }
    }

    protected abstract FilterResults performFiltering2(CharSequence constraint);

    /**
     * Invoked on the caller's thread when filtered results are available
     * Must not be time-consuming
     *
     * @param constraint The constraint used to filter
     * @param results    The filter results computed in {@link #performFiltering2(CharSequence)}
     */
    protected abstract void publishResults(CharSequence constraint, FilterResults results);

    /**
     * Interface provider for computing delay for each feed
     */
    public interface FilterDelayProvider {
        /**
         * Returns a delay in milliseconds
         *
         * @param constraint Constraint
         * @return the delay in milliseconds
         */
        long computeDelay(CharSequence constraint);
    }

    /**
     * Listener provider to call back when feed ready
     */
    public interface FilterListener {
        /**
         * Call back raised when feeding done and published
         *
         * @param count Number of results
         */
        void onFilterComplete(int count);
    }

    // Internal object contract
    private static class FilterRequest {
        CharSequence constraint;
        FilterResults results;
        FilterListener listener;
    }

    private class RequestHandler extends Handler {
        public RequestHandler(Looper looper) {
            super(looper);
            Log.d(TAG, "New RequestHandler " + this.toString());
        }

        @Override
        public void handleMessage(Message msg) {

            Log.d(TAG, "handleMessage " + msg.toString() + " " + toString());

            switch (msg.what) {


                case 99:
                    FilterRequest filters = (FilterRequest) msg.obj;
                    try {
                        Log.d(TAG, "Try perform filtering");
                        filters.results = performFiltering2(filters.constraint);
                    } catch (Exception e) {
                        filters.results = new FilterResults();
                        Log.w(TAG, "An exception occured during performFiltering()!", e);
                    } finally {
                        Log.d(TAG, "performFiltering done " + (filters.results != null ? filters.results.count : -1));
                        Message message = resultsHandler.obtainMessage(msg.what);
                        Log.d(TAG, "obtain message FILTER" + message.toString());
                        message.obj = filters;
                        Log.d(TAG, "send it to target " + message.getTarget());
                        message.sendToTarget();
                    }

                    // Post a delayed FINISH message to quit the filtering thread
                    synchronized (lock) {
                        if (requestHandler != null) {
                            Log.d(TAG, "obtainMessage FINISH");
                            Message finish = requestHandler.obtainMessage(100);
                            Log.d(TAG, "sendMessageDelayed FINISH delay 3s");
                            boolean r = requestHandler.sendMessageDelayed(finish, 30 * 1000);
                            Log.d(TAG, "Message sent : " + r);
                        }
                    }
                    break;


                case 100:
                    synchronized (lock) {
                        Log.d(TAG, "handleMessage FINISH");

                        // Kill looper
                        if (requestHandler != null) {
                            Log.d(TAG, "Quit looper");
                            requestHandler.getLooper().quit();
                            Log.d(TAG, "Destroy Thread Handler " + requestHandler.toString());
                            requestHandler = null;
                        }
                    }
                    break;
            }
        }
    }

    public static class FilterResults {
        public Object values;
        public int count;
    }

    private static class PublishHandler extends Handler {
        public final String tag = PublishHandler.class.getName();
        WeakReference<AbstractFilter> filterRef;

        public PublishHandler(AbstractFilter filter) {
            filterRef = new WeakReference<AbstractFilter>(filter);
        }

        @Override
        public void handleMessage(Message msg) {
            AbstractFilter filter = filterRef.get();
            Log.d(tag, "handleMessage " + msg.toString() + " " + toString());
            FilterRequest request = (FilterRequest) msg.obj;
            Log.d(tag, "publishResults for " + request.constraint + " count: " + (request.results != null ? request.results.count : -1));
            filter.publishResults(request.constraint, request.results);
            if (request.listener != null) {
                int count = request.results != null ? request.results.count : -1;
                request.listener.onFilterComplete(count);
            }
        }
    }
}
