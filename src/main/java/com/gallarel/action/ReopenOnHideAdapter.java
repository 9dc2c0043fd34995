/*
 * Keeps a project-creation progress dialog on screen: whenever it is hidden while the task is
 * neither cancelled nor stopped, it is shown again.
 */
package com.gallarel.action;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ReopenOnHideAdapter extends ComponentAdapter
{
	private CreateProjectTask task;

	ReopenOnHideAdapter(CreateProjectTask task)
	{
		this.task = task;
	}

	@Override
	public final void componentHidden(ComponentEvent pev)
	{
		if ((!this.task.cancelled) && (!this.task.owner.stopped))
			this.task.progressDialog.setVisible(true);
	}
}
