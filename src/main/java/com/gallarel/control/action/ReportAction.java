package com.gallarel.control.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.framework.AppLauncher;
import com.gallarel.util.Messages;

/**
 * Check Album > Check Page: shows the printable error report of the selected page or section.
 */
public class ReportAction extends BuilderAction {

	public ReportAction() {
		super(Messages.getString("Item_Check_Page"));
	}

	@Override
	public int perform() {
		if (AppLauncher.mainWindow.getProjectManager().project != null) {
			AppLauncher.mainWindow.getProjectManager().showErrorReport();
		}
		return 0;
	}
}
