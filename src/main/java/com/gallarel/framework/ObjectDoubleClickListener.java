package com.gallarel.framework;

import com.gallarel.model.PageObject;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on an object of the page canvas selects it and opens its editor
 * (ProjectController.selectObjectLater): the photo chooser for an empty photo box, the crop window
 * for a photo, the text, link, shape, clip art or stamp editor for the others.
 */
final class ObjectDoubleClickListener extends MouseAdapter {
	private final MainFrame frame;

	ObjectDoubleClickListener(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (e.getClickCount() != 2 || frame.canvas.getCurrentPage() == null) {
			return;
		}
		PageObject obj = frame.canvas.getObjectAt(frame.canvas.unscalePoint(e.getPoint()));
		if (obj != null && !obj.getPage().isLocked()) {
			frame.canvas.selectObject(obj);
			frame.getObjectEditor().showObjectEditor(obj);
			frame.controller.selectObjectLater(obj);
		}
	}
}
