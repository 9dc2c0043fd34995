package com.gallarel.action;

/**
 * Runnable that calls an action's <code>perform()</code> method.
 *
 * @see com.gallarel.action.BaseAction
 */
final class ActionRunner implements Runnable {
	private BaseAction action;

	ActionRunner(BaseAction action) {
		this.action = action;
	}

	/**
	 * Lets perform() be queued as a Runnable. Its return value is dropped.
	 */
	public final void run() {
		action.perform();
	}
}
