/*
 * Recomputes the dialog's image bounds with the edited object's fitRectangle for the current
 * image, then repaints so the preview uses them.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshPreviewListener implements ActionListener {
	private TextImageDialog owner;
	
	RefreshPreviewListener(TextImageDialog owner1)
	{
		owner = owner1;
	}
	
	public final void actionPerformed(ActionEvent e) {

		owner.imageBounds = owner.originalObject.fitRectangle(owner.image);
		owner.repaint();
	}

}
