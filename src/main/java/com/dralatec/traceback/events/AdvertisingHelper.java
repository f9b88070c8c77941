/*
 * A lazily created singleton that, after start, re-posts itself to the Choreographer from each
 * doFrame and calls every FrameListener's onFrameChanged on the main thread. The instance's lock
 * guards the listener list, so listeners may be added or removed from any thread.
 */
package com.dralatec.traceback.events;

import android.view.Choreographer;

import com.dralatec.traceback.FrameListener;

import java.util.ArrayList;
import java.util.List;

/** Calls the registered frame listeners about once a frame (every 16 ms) on the main thread, once started. */
final class AdvertisingHelper implements Choreographer.FrameCallback {
    /**
     * The next callback waits at least this long and then waits for the following frame.
     */
    private static final long FRAME_MILLIS = 16;
    private static AdvertisingHelper instance;
    private final List<FrameListener> listeners = new ArrayList<FrameListener>();
    private boolean started;

    static synchronized AdvertisingHelper getInstance() {
        if (instance == null) {
            instance = new AdvertisingHelper();
        }
        return instance;
    }

    /** Starts following the frames; call it once, on any thread. */
    void start() {
        synchronized (this) {
            // Later calls return here, so only one callback chain is ever posted.
            if (started) {
                return;
            }
            started = true;
        }
        HandlerDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Choreographer.getInstance needs a thread with a Looper, hence the hop to the
                // main thread.
                Choreographer.getInstance().postFrameCallback(AdvertisingHelper.this);
            }
        });
    }

    synchronized void addFrameListener(FrameListener listener) {
        listeners.add(listener);
    }

    synchronized void removeFrameListener(FrameListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        List<FrameListener> current;
        synchronized (this) {
            // Iterating over a copy lets listeners be added or removed during onFrameChanged
            // without a ConcurrentModificationException, and such changes take effect from the
            // next frame.
            current = new ArrayList<FrameListener>(listeners);
        }
        for (FrameListener listener : current) {
            listener.onFrameChanged();
        }
        Choreographer.getInstance().postFrameCallbackDelayed(this, FRAME_MILLIS);
    }
}
