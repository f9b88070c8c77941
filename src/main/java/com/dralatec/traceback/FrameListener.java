/*
 * Registered with IAgent.setupFrameListener and removed with removeFrameListener.
 */
package com.dralatec.traceback;

/** Called on each frame drawn while it is registered. */
public abstract class FrameListener {
    public abstract void onFrameChanged();
}
