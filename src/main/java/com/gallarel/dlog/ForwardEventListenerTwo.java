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
	 * Delegates to the dialog's zoom-in handler, forwarding the event.
	 */
	public final void actionPerformed(ActionEvent e) {
		owner.zoomInButton_actionPerformed(e);
	}
}
