package com.gallarel.action;

import com.gallarel.dlog.Cancellable;
import com.gallarel.upload.CookieEvent;

import javax.swing.JOptionPane;

final class CancelNewProjectListener
	implements Cancellable
{
	private CreateProjectTask task;

	CancelNewProjectListener(CreateProjectTask task)
	{
		this.task = task;
	}

	public final void onCancel(CookieEvent ev)
	{
		// Option type 0 is YES_NO_OPTION and message type 3 is QUESTION_MESSAGE.
		int result = JOptionPane.showConfirmDialog(this.task.progressDialog,
				"Are you sure you want to cancel the creation of your new project?",
				"Cancel New Project?", 0, 3);
		// Only Yes (0) cancels; answering No or closing the dialog leaves the task running.
		if (result == 0) {
			this.task.cancelled = true;
			this.task.cancel();
		}
	}
}
