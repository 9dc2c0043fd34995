package com.gallarel.ui.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.util.Messages;

/**
 * Arrange submenu: moves the selected object to the front, above every other object.
 */
public class BringToFrontAction extends BuilderAction {

	public BringToFrontAction() {
		super(Messages.getString("Item_BringToFront"));
	}

	@Override
	public int perform() {
		ArrangeMenuAction.reorder(ArrangeMenuAction.TO_FRONT);
		return 0;
	}
}
