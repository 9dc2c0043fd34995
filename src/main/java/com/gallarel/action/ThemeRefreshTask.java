package com.gallarel.action;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.Project;

/**
 * Loads the owner's themes into its theme page, pauses half a second, then fades out the owner's
 * spinner.
 */
final class ThemeRefreshTask implements Runnable {
	private ThemeWizardAction owner;

	ThemeRefreshTask(ThemeWizardAction action) {
		owner = action;
	}

	public final void run() {
		owner.themePage.loadThemes(owner.themeShape);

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

		owner.progressPane.fadeOut();
	}
}
