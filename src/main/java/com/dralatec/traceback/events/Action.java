package com.dralatec.traceback.events;

/**
 * An interface for a simple action.
 */
public interface Action {

    /**
     * Executes the action that is needed.
     */
    public void execute();
}
