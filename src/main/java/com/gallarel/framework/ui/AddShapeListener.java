/*
 * Adds the shape named by the event's action command through the AddShapeAction, then sets the
 * handler image to the command fixed at construction and shows the new shape's page.
 */
package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ShapeActionHandler;
import com.gallarel.action.AddShapeAction;
import com.gallarel.model.PageObject;

/**
 * Adds the shape named by the action command and shows its page.
 */
final class AddShapeListener implements ActionListener {
	private AddShapeAction source;

	private String command;

	AddShapeListener(BackgroundList owner, AddShapeAction source, String command) {
		this.source = source;
		this.command = command;
	}

	public final void actionPerformed(ActionEvent event) {
		PageObject shape = source.addShape(event.getActionCommand(), null);
		// Null from addShape means nothing was added, so the image and the view stay unchanged.
		if (shape != null) {
			ShapeActionHandler.instance.setImage(command);
			AppLauncher.mainWindow.getPrimaryView().showObject(shape.getPage());
		}
	}
}
