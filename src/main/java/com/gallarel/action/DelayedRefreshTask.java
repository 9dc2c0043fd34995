package com.gallarel.action;

/**
 * Runs the owner's refresh task, waits 500 ms, then signals the owner's done task.
 */
final class DelayedRefreshTask implements Runnable {

	private NewTemplateAction owner;

	DelayedRefreshTask(NewTemplateAction action) {
		owner = action;
	}

	public final void run() {
		owner.refreshTask.perform();

		try {
			Thread.sleep(500);
		} catch (InterruptedException ex) {
			// ignored
		}

		owner.doneTask.onDone();
	}

}
