/*
 * Runnable that the manager posts to the connector handler to shut down one connector whose name
 * now appears in the config's key list.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.SafeRunnable;

final class ConnectorManager$8 extends SafeRunnable {
	
	ConnectorManager$8(ConnectorManager manager, IConnector connector) {
		super();
		this.manager = manager;
		this.connector = connector;
	}
	
	private ConnectorManager manager;
	private IConnector connector;

	@Override
	public void safeRun() {
		connector.shutdown();
	}
}
