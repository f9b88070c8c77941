/*
 * Callback that receives the SettingsManager once a result is ready.
 */
package com.dralatec.traceback.events;

public interface ResultListener {
    public void handleResult(SettingsManager handler);
}
