/*
 * Hides an OverlayDialog each time the component this listener is attached to is hidden.
 */
package com.gallarel.framework.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class HiddenComponentListener extends ComponentAdapter {
	
	private OverlayDialog dialog;
	
	HiddenComponentListener(OverlayDialog overlayDialog) {
		this.dialog = overlayDialog;
	}

	@Override
	public final void componentHidden(ComponentEvent e) {
		this.dialog.setVisible(false);
	}
}
