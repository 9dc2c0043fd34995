package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * Renders the text art thumbnails centered, without a background, framed in white when selected.
 */
final class ThumbnailRenderer extends DefaultListCellRenderer {

	private final Border emptyBorder;
	private final Border selectedBorder;

	ThumbnailRenderer(TextArtGallery gallery) {
		this.emptyBorder = BorderFactory.createEmptyBorder(3, 3, 5, 3);
		// Same insets as the empty border, so selection does not resize a cell.
		this.selectedBorder = new CompoundBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0),
				BorderFactory.createLineBorder(Color.WHITE, 3));
		setHorizontalAlignment(CENTER);
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index,
			boolean selected, boolean focused) {
		setText(null);
		setIcon(value instanceof ImageIcon ? (ImageIcon) value : null);
		setBorder(selected ? selectedBorder : emptyBorder);
		return this;
	}

	@Override
	public final boolean isOpaque() {
		return false;
	}

	@Override
	public final Dimension getPreferredSize() {
		Insets insets = getInsets();
		// Without an icon (the prototype cell) the cell keeps the 128 x 80 thumbnail area.
		int width = getIcon() == null ? 128 : getIcon().getIconWidth();
		int height = getIcon() == null ? 80 : getIcon().getIconHeight();
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}
}
