package com.gallarel.ui.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.util.Messages;

/**
 * Arrange submenu: moves the selected object one step forward.
 */
public class BringForwardAction extends BuilderAction {

	public BringForwardAction() {
		super(Messages.getString("Item_BringForward"));
	}

	@Override
	public int perform() {
		ArrangeMenuAction.reorder(ArrangeMenuAction.FORWARD);
		return 0;
	}
}
