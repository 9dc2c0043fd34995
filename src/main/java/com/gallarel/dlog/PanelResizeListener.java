package com.gallarel.dlog;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/**
 * Keeps the panel sized to the preview canvas plus its border insets
 */
final class PanelResizeListener extends ComponentAdapter {
	private PrintWizardDialog owner;

	private JPanel panel;

	PanelResizeListener(PrintWizardDialog owner, JPanel panel) {
		super();
		this.owner = owner;
		this.panel = panel;
	}

	public final void componentResized(ComponentEvent ce) {
		// The panel must have a border, or this throws NullPointerException. All four border
		// insets are added to the canvas size.
		Insets insets = panel.getBorder().getBorderInsets(panel);
		Dimension size = new Dimension(owner.previewCanvas.getWidth()
				+ insets.left + insets.right, owner.previewCanvas.getHeight() + insets.top + insets.bottom);
		// Equal size, minimum and maximum pin the panel to exactly this size.
		panel.setSize(size);
		panel.setMaximumSize(size);
		panel.setMinimumSize(size);
	}
}
