package com.gallarel.action;

import com.gallarel.dlog.Cancellable;
import com.gallarel.upload.CookieEvent;

/**
 * Stops the page insertion when the user confirms Cancel in its progress dialog.
 */
final class CancelFlowPhotoListener implements Cancellable {
	private FlowPhotoInsertTask task;

	CancelFlowPhotoListener(FlowPhotoInsertTask task) {
		this.task = task;
	}

	public final void onCancel(CookieEvent e) {
		FlowPhotoInsertTask.setCancelled(task, true);
		task.cancel();
	}
}
