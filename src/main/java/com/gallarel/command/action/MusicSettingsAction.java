package com.gallarel.command.action;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ProjectController;

/**
 * The settings button of the page music panel: opens the current page's name and narration
 * settings.
 */
public class MusicSettingsAction {

	public void execute() {
		ProjectController pc = AppLauncher.mainWindow.getProjectManager();
		if (pc.project != null) {
			pc.editPageProperties();
		}
	}
}
