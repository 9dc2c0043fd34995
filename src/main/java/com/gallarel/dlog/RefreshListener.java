/*
 * Forwards the button's action to the image dialog's resizeImage, which recomputes the displayed
 * image size.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {
	private HighResImageDialog owner;
	
	RefreshListener(HighResImageDialog owner) {
		super();
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		owner.resizeImage();
	}
}
