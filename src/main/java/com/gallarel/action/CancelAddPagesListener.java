package com.gallarel.action;

import com.gallarel.dlog.Cancellable;
import com.gallarel.upload.CookieEvent;

import javax.swing.JOptionPane;

final class CancelAddPagesListener implements Cancellable {
	private InsertPagesTask addPagesDialog;
	CancelAddPagesListener(InsertPagesTask addPagesDialog) {
		this.addPagesDialog = addPagesDialog;
	}

	/**
	 * Only a Yes answer marks the task done and stops it. No leaves the insertion
	 * running.
	 */
	public final void onCancel(CookieEvent e) {
		int ok = JOptionPane.showConfirmDialog(addPagesDialog.progressDialog, "Are you sure you want to cancel adding pages to your project?", "Cancel Add Pages?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (ok == JOptionPane.YES_OPTION) {
			InsertPagesTask.setCancelled(addPagesDialog, true);
			addPagesDialog.cancel();
		}
	}
	
}
