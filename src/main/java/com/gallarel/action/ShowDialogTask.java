/*
 * Runnable that makes the runner's dialog visible whenever it is run.
 */
package com.gallarel.action;

final class ShowDialogTask implements Runnable {
	private WizardRunner host;

	ShowDialogTask(WizardRunner host) {
		this.host = host;
	}

	public final void run() {
		host.dialog.setVisible(true);
	}
}
