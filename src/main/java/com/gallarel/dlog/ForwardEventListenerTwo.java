package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardEventListenerTwo implements ActionListener {
	private TextImageDialog owner;
	
	ForwardEventListenerTwo(TextImageDialog owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Delegates to TextImageDialog.handleRevert, forwarding the event.
	 */
	public final void actionPerformed(ActionEvent e) {
		TextImageDialog.handleRevert(owner,e);
	}
}
