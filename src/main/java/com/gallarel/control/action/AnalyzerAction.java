package com.gallarel.control.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.framework.AppLauncher;
import com.gallarel.util.Messages;

/**
 * Check Album > Page Analysis: offers to save, then runs the project analyzer on the open project.
 */
public class AnalyzerAction extends BuilderAction {

	public AnalyzerAction() {
		super(Messages.getString("Item_Analyze"));
	}

	@Override
	public int perform() {
		if (AppLauncher.mainWindow.getProjectManager().project != null) {
			AppLauncher.mainWindow.getProjectManager().analyzeProject();
		}
		return 0;
	}
}
