/*
 * Asks the user to confirm cancelling a project-creation task from its progress dialog; on Yes it
 * sets the task's cancelled flag and then calls the task's cancel method.
 */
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
		int result = JOptionPane.showConfirmDialog(this.task.progressDialog,
				"Are you sure you want to cancel the creation of your new project?",
				"Cancel New Project?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Only Yes cancels; answering No or closing the dialog leaves the task running.
		if (result == JOptionPane.YES_OPTION) {
			// The flag is set before cancel() so that, if the dialog is hidden during the cancel,
			// ReopenOnHideAdapter sees it and does not show the dialog again.
			this.task.cancelled = true;
			this.task.cancel();
		}
	}
}
