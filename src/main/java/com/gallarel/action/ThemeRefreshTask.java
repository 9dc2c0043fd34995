package com.gallarel.action;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.Project;

/**
 * Runs the owner's refresh task, pauses half a second, then signals the owner's done task.
 */
final class ThemeRefreshTask implements Runnable {
	private NewTemplateAction owner;

	ThemeRefreshTask(NewTemplateAction action) {
		owner = action;
	}

	public final void run() {
		owner.refreshTask.perform();

		Project p = null;
		if ((p = AppLauncher.mainWindow.getProjectManager().project) != null) {
			p.getAttribute("projectTheme");
		}

		try {
			// The 500 ms pause always precedes onDone; an interrupt only cuts it short.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			// ignored
		}

		owner.doneTask.onDone();
	}
}
