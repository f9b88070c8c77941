/*
 * addConnector adds one member connector, and the group itself answers every IConnector call.
 */
package com.dralatec.traceback;

/** A connector made of several connectors of one ad network. */
public interface IDralatecMultiConnector extends IConnector {
    void addConnector(DralatecConnector connector);
}
