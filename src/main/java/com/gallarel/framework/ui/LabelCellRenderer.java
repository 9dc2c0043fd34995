/*
 * Renders the JLabel entries of a ShapesGallery list by copying each label's text and icon into
 * this one renderer. The text sits centered above the icon, is used as the tooltip and is drawn in
 * an injected resource color. Selection adds a white line border. The reported size is the icon
 * plus insets plus 20 pixels for the text.
 */
package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

final class LabelCellRenderer extends DefaultListCellRenderer {
	
	private final Border emptyBorder;
	private final Border selectedBorder;
	/**
	 * Filled from this key by ResourceInjector in the constructor. It is null until injection
	 * runs.
	 */
	@InjectedResource(key = "ShapesListCellRenderer.textColor")
	private Color textColor;

	public LabelCellRenderer(ShapesGallery parent) {
		this.emptyBorder = BorderFactory.createEmptyBorder(3, 3, 5, 3);
		this.selectedBorder = new CompoundBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0), BorderFactory.createLineBorder(Color.WHITE, 3));
		// Injection must run before setForeground below, or textColor is still unset when it is
		// read.
		ResourceInjector.get().inject(new Object[] { this });
		this.setHorizontalAlignment(JLabel.CENTER);
		this.setForeground(this.textColor);
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
		// Values that are not JLabels keep the previous cell's text, icon and tooltip, because
		// this instance is reused for every cell.
		if (value != null && value instanceof JLabel) {
			final JLabel label = (JLabel) value;
			this.setText(label.getText());
			this.setHorizontalTextPosition(JLabel.CENTER);
			this.setVerticalTextPosition(JLabel.TOP);
			this.setHorizontalAlignment(JLabel.CENTER);
			this.setToolTipText(label.getText());
			this.setIcon(label.getIcon());
		}
		// The two borders have the same insets (3, 3, 5, 3), so selection changes the look but not
		// the cell size.
		this.setBorder(selected ? this.selectedBorder : this.emptyBorder);
		return this;
	}
	
	@Override
	public final boolean isOpaque() {
		return false;
	}

	@Override
	public final Dimension getMaximumSize() {
		return this.getPreferredSize();
	}
	
	@Override
	public final Dimension getMinimumSize() {
		return this.getPreferredSize();
	}
	
	@Override
	public final Dimension getPreferredSize() {
		final Insets insets = this.getInsets();
		if (this.getIcon() == null) {
			// Without an icon the height is 148: the 128 default plus the 20-pixel text allowance
			// used below. With the borders that gives 134 by 156.
			final int textHeight = Math.round(148.0f);
			return new Dimension(128 + insets.left + insets.right, textHeight + insets.top + insets.bottom);
		}
		// The extra 20 pixels make room for the text line above the icon.
		return new Dimension(this.getIcon().getIconWidth() + insets.left + insets.right, this.getIcon().getIconHeight() + insets.top + insets.bottom + 20);
	}
}
