package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextImageZoomOutListener implements ActionListener {

	private TextImageDialog owner;
	
	TextImageZoomOutListener(TextImageDialog owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Delegates to the dialog's zoom-out handler, forwarding the event.
	 */
	public final void actionPerformed(ActionEvent e) {
        owner.zoomOutButton_actionPerformed(e);
	}
 
 }
