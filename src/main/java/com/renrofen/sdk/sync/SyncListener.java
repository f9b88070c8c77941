/*
 * Three callbacks with no arguments; a failure carries no error detail.
 */
package com.renrofen.sdk.sync;

/**
 * Told how a sync of the user's conversations and messages goes.
 */
public interface SyncListener {

    void onSyncStarted();

    void onSyncFinished();

    void onSyncFailed();
}
