/*
 * Runnable that selects all text in the owner's file name field.
 */
package com.gallarel.dlog.wizard;

final class SelectAllRunnable implements Runnable {
	private FocusRefreshListener host;

	SelectAllRunnable(FocusRefreshListener host) {
		this.host = host;
	}

	public final void run() {
		this.host.owner.fileNameField.selectAll();
	}
}
