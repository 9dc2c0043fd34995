/*
 * When run, shows the progress dialog of a project-creation task, for example on the event thread.
 */
package com.gallarel.action;

final class ShowDialogRunnable
	implements Runnable
{
	private CreateProjectTask owner;

	ShowDialogRunnable(CreateProjectTask owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		this.owner.progressDialog.setVisible(true);
	}
}
