package com.gallarel.ui.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.framework.AppLauncher;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import javax.swing.Action;

/**
 * Help menu "About Project" item and tool bar button: shows the About dialog through the project
 * controller.
 */
public class AboutAction extends BuilderAction {

	public AboutAction() {
		super(Messages.getString("Item_AboutProject"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_about"));
		try {
			putValue(Action.LARGE_ICON_KEY, UiUtils.loadIcon("TB_about"));
		} catch (Exception e) {
			// A missing icon leaves the action with its text only.
		}
	}

	@Override
	public int perform() {
		AppLauncher.mainWindow.getProjectManager().showAboutDialog();
		return 0;
	}
}
