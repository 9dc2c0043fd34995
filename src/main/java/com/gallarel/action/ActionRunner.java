package com.gallarel.action;

/**
 * Runnable that calls an action's <code>perform()</code> method.
 *
 * @see com.gallarel.action.BuilderAction
 */
final class ActionRunner implements Runnable {
	private BuilderAction action;

	ActionRunner(BuilderAction action) {
		this.action = action;
	}

	/**
	 * Lets perform() be queued as a Runnable. Its return value is dropped.
	 */
	public final void run() {
		action.perform();
	}
}
