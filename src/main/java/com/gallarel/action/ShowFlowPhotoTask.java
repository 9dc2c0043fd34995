package com.gallarel.action;

final class ShowFlowPhotoTask implements Runnable {
	private FlowPhotoInsertTask task;

	ShowFlowPhotoTask(FlowPhotoInsertTask task) {
		this.task = task;
	}

	/**
	 * Shows the progress dialog of the given FlowPhotoInsertTask.
	 */
	public final void run() {
		task.progressDialog.setVisible(true);
	}
}
