package com.gallarel.action;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class FlowPhotoVisibilityAdapter extends ComponentAdapter {
	private FlowPhotoInsertTask task;

	FlowPhotoVisibilityAdapter(FlowPhotoInsertTask task) {
		this.task = task;
	}

	@Override
	public final void componentHidden(ComponentEvent e) {
		// Reopens the progress dialog when it is hidden, unless the task was cancelled or the owner
		// has stopped.
		if (!task.cancelled && !task.owner.stopped) {
			task.progressDialog.setVisible(true);
		}
	}
}
