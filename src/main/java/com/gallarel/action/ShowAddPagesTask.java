/*
 * Runnable that makes the insert-pages task's progress dialog visible when run.
 */
package com.gallarel.action;

final class ShowAddPagesTask implements Runnable {
	private InsertPagesTask addPagesDialog;

	ShowAddPagesTask(InsertPagesTask addPagesDialog) {
		this.addPagesDialog = addPagesDialog;
	}

	public final void run() {
		addPagesDialog.progressDialog.setVisible(true);
	}
	
}
