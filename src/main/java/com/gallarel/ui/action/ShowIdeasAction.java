package com.gallarel.ui.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.canvas.UrlLauncher;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import javax.swing.Action;

/**
 * Ideas: opens the ideas web site in the browser, as the Help menu's Ideas Online item does.
 */
public class ShowIdeasAction extends BuilderAction {

	public ShowIdeasAction() {
		super(Messages.getString("Item_IdeasOnline"));
		putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_IdeasOnline"));
		try {
			putValue(Action.LARGE_ICON_KEY, UiUtils.loadIcon("TB_ideas"));
		} catch (Exception e) {
			// A missing icon leaves the action with its text only.
		}
	}

	@Override
	public int perform() {
		UrlLauncher.openUrl(Messages.getString("IdeasWebsite"));
		return 0;
	}
}
