/*
 * Scroll pane that, on every layout pass, climbs its parent chain to the nearest enclosing JDialog
 * and makes that dialog resizable.
 */
package com.gallarel.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

final class ResizableScrollPane extends JScrollPane {
	ResizableScrollPane(Component view) {
		super(view);
	}

	public final void doLayout() {
		super.doLayout();

		Container container = getParent();
		while(!(container instanceof JDialog)) {
			container = container.getParent();
		}

		JDialog dialog = (JDialog) container;
		dialog.setResizable(true);
	}
}
