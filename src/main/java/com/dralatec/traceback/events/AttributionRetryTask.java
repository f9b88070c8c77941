package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

/**
 * Helper for the AdjustAttributionFetcher.
 * This task runs on the main thread, retrieves attribution from adjust. In case no attribution
 * data is obtained it enqueues the owner's retry task using the handler of the owner, to run
 * within the defined time interval.
 */
final class AttributionRetryTask extends SafeRunnable{

	private AdjustAttributionFetcher owner;
	private AttributionListener2 listener;
	
	/**
	 * Constructs new AttributionRetryTask
	 * @param owner : the AdjustAttributionFetcher instance
	 * @param listener : the listener intended to be notified with the results of this task
	 */
	AttributionRetryTask(AdjustAttributionFetcher owner, AttributionListener2 listener){
		this.owner = owner;
		this.listener = listener;
	}
	
	/* (non-Javadoc)
	 * @see com.dralatec.traceback.SafeRunnable#safeRun()
	 */
	@Override
	public void safeRun() {
		// One attempt only. fetchAttribution either reports the result or schedules the owner's
		// retryTask, so this task runs once per handle call.
		AdjustAttributionFetcher.fetchAttribution(owner, listener);
	}
}
