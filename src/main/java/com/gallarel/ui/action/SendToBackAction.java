package com.gallarel.ui.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.util.Messages;

/**
 * Arrange submenu: moves the selected object to the back, just above the page background.
 */
public class SendToBackAction extends BuilderAction {

	public SendToBackAction() {
		super(Messages.getString("Item_SendToBack"));
	}

	@Override
	public int perform() {
		ArrangeMenuAction.reorder(ArrangeMenuAction.TO_BACK);
		return 0;
	}
}
