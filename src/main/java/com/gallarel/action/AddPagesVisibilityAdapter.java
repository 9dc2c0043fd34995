package com.gallarel.action;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class AddPagesVisibilityAdapter extends ComponentAdapter {
	private InsertPagesTask addPagesDialog;

	AddPagesVisibilityAdapter(InsertPagesTask addPagesDialog) {
		this.addPagesDialog = addPagesDialog;
	}

	@Override
	public final void componentHidden(ComponentEvent e) {
		// Reopens the progress dialog whenever it is hidden, unless the task was cancelled or the
		// owner has stopped.
		if (!addPagesDialog.cancelled && !addPagesDialog.owner.stopped) {
			addPagesDialog.progressDialog.setVisible(true);
		}
	}
	
}
