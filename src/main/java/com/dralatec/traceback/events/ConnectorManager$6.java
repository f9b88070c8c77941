/*
 * Queued on the background thread after the connector load tasks; when it runs, it forwards the
 * initialized callback to the main thread.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class ConnectorManager$6 extends SafeRunnable {

	ConnectorManager$6(ConnectorManager manager, Runnable initialized) {
		super();
		this.manager = manager;
		this.initialized = initialized;
	}

	private ConnectorManager manager;
	private Runnable initialized;

	@Override
	public void safeRun() {
		HandlerDispatcher.postToMainThread(initialized);
	}
}
