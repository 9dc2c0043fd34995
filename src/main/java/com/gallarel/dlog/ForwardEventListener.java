package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardEventListener implements ActionListener {
	private TextImageDialog owner;
	
	ForwardEventListener(TextImageDialog owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Delegates to the dialog's replace handler, forwarding the event.
	 */
	public final void actionPerformed(ActionEvent e) {
		owner.replaceButton_actionPerformed(e);
	}
}
