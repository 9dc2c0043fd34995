package com.gallarel.ui.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.util.Messages;

/**
 * Arrange submenu: moves the selected object one step backward.
 */
public class SendBackwardAction extends BuilderAction {

	public SendBackwardAction() {
		super(Messages.getString("Item_SendBackward"));
	}

	@Override
	public int perform() {
		ArrangeMenuAction.reorder(ArrangeMenuAction.BACKWARD);
		return 0;
	}
}
