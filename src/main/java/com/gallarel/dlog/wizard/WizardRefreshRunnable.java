/*
 * Runnable that calls refreshPages on the given PageOrderPanel2 when run.
 */
package com.gallarel.dlog.wizard;

final class WizardRefreshRunnable implements Runnable {
	private PageOrderPanel2 wizard;

	WizardRefreshRunnable(PageOrderPanel2 wizard) {
		this.wizard = wizard;
	}

	public final void run() {
		wizard.refreshPages();
	}
}
