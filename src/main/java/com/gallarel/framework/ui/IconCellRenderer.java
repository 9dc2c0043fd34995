/*
 * Draws each ImageIcon entry of a LayoutGallery list centered, with a localized tooltip. The
 * selected entry gets a white 3-pixel line over a 2-pixel bottom gap, and other entries get an
 * empty border. The minimum, preferred and maximum sizes are all the icon size plus insets, so
 * each cell keeps one fixed size.
 */
package com.gallarel.framework.ui;

import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public final class IconCellRenderer extends DefaultListCellRenderer {
	
	private final Border emptyBorder;
	private final Border selectedBorder;

	public IconCellRenderer(LayoutGallery parent) {
		this.emptyBorder = BorderFactory.createEmptyBorder(3, 3, 5, 3);
		this.selectedBorder = new CompoundBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0), BorderFactory.createLineBorder(Color.WHITE, 3));
		this.setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
		// Only ImageIcon values set the icon and tooltip. For any other value, the renderer keeps
		// what the previous cell set, because this one instance is returned for every cell.
		if (value != null && value instanceof ImageIcon) {
			final ImageIcon icon = (ImageIcon) value;
			this.setHorizontalAlignment(SwingConstants.CENTER);
			this.setToolTipText(Messages.getString("LayoutGallery.list.tooltip"));
			this.setIcon(icon);
		}
		// Both borders have insets of 3 top, 3 left, 5 bottom and 3 right, so selecting a cell
		// does not change its size.
		this.setBorder(selected ? this.selectedBorder : this.emptyBorder);
		return this;
	}
	
	@Override
	public final boolean isOpaque() {
		// The renderer is never opaque, so the list's background shows around the icon.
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
			// Without an icon the cell is 128 by 128 plus insets. With the 3, 3, 5, 3 borders that
			// is 134 wide and 136 tall.
			return new Dimension(128 + insets.left + insets.right, 128 + insets.top + insets.bottom);
		}
		return new Dimension(this.getIcon().getIconWidth() + insets.left + insets.right, this.getIcon().getIconHeight() + insets.top + insets.bottom);
	}
}
