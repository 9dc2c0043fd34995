/*
 * On a double click in a ShapesGallery, starts a LabelClickTask that gets this listener, the
 * host's primary view and the event.
 */
package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickListener extends MouseAdapter {
	
	final ShapesGallery editor;

	private DoubleClickListener(ShapesGallery editor, byte b) {
		super();
		this.editor = editor;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		// Single, triple and later clicks return here. Only a click count of exactly 2 goes on.
		if (e.getClickCount() != 2) {
			return;
		}
		(new LabelClickTask(this, this.editor.host.getPrimaryView(), e)).start();
	}
	
	DoubleClickListener(ShapesGallery editor) {
		this(editor, (byte) 0);
	}
}
