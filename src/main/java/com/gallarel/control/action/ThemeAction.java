package com.gallarel.control.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.action.ThemeWizardAction;
import com.gallarel.util.Messages;

/**
 * Shows the themes: runs the theme wizard of Arrange > Background > Theme.
 */
public class ThemeAction extends BuilderAction {

	public ThemeAction() {
		super(Messages.getString("Item_BackgroundTheme"));
	}

	@Override
	public int perform() {
		return ServiceLocator.getService(ThemeWizardAction.class).perform();
	}
}
