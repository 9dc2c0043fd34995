package com.gallarel.canvas;

import com.gallarel.util.FileUtil;
import com.gallarel.util.ListItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.icon.EmptyIcon;

/**
 * This class is used to display a list item as a cell in JList.
 * 
 */

// Class declaration
public final class EmbellishmentListCellRenderer extends DefaultListCellRenderer
{
	// Instance fields
	@InjectedResource(key = "EmbellishmentListCellRenderer.textColor")
	private Color textColor;	
	/**
	 * Used when an item has no icon; with emptyBorder it sizes the cell to 134 by 156 (128+6,
	 * 128+8+20).
	 */
	private Icon placeholderIcon = new EmptyIcon(128, 128);
	private final Border emptyBorder = BorderFactory
	        .createEmptyBorder(3, 3, 5, 3);
	/**
	 * Its insets (3, 3, 5, 3) equal emptyBorder's, so selecting a cell never changes its size.
	 */
	private final Border highlightBorder = new CompoundBorder(
	        BorderFactory.createEmptyBorder(0, 0, 2, 0), BorderFactory
	                .createLineBorder(Color.WHITE, 3));
	private boolean bordered = true;

	/**
	 * Constructor
	 */
	public EmbellishmentListCellRenderer() {
		super();
		// Injection must come before setForeground, or textColor would still be null there.
		ResourceInjector.get().inject(true, new Object[] {this});
		setForeground(textColor);		
	}

	public final void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	/**
	 * Return a component that has been configured to display the specified
	 * value.
	 * 
	 * @param list
	 *            Jlist that is rendered
	 * @param value
	 *            Value to be rendered
	 * @param index
	 *            Cell index of current cell
	 * @param isSelected
	 *            <code>true</code> if this cell is selected
	 * @param cellHasFocus
	 *            <code>true</code> if this cell has focus
	 * 
	 * @return Component that renders this value
	 */
	public final Component getListCellRendererComponent(final JList list,
	        final Object value, final int index, final boolean isSelected,
	        final boolean cellHasFocus) {
		// This one component is reused for every cell, so a null or non-ListItem value keeps the
		// previous cell's text, icon and border.
		if (value != null) {
			if (value instanceof ListItem) {
				ListItem item = (ListItem) value;
				// Text is the file name without extension; the tooltip repeats this short text
				// rather than item.getName().
				String text = FileUtil.removeExtension(FileUtil.getFileName(item.getName()));
				setText(text);
				setHorizontalTextPosition(SwingConstants.CENTER);
				setVerticalTextPosition(SwingConstants.TOP);
				setHorizontalAlignment(SwingConstants.CENTER);
				setToolTipText(text);
				if (item.getIcon() != null) {
					setIcon(item.getIcon());
				}
				else {
					setIcon(placeholderIcon);
				}				
				// Selection only changes the border when bordered is true; otherwise every cell
				// gets emptyBorder.
				if (bordered) {
					if (isSelected)
						setBorder(highlightBorder);
					else
						setBorder(emptyBorder);
				}
				else
					setBorder(emptyBorder);
			}
		}
		return this;
	}

	/**
	 * This method returns false to indicate that this JComponent is not opaque.
	 * 
	 * @return Returns false
	 */
	public final boolean isOpaque() {
		// Not opaque, so no background is filled and the list shows through.
		return false;
	}

	/**
	 * @see javax.swing.JComponent#getMaximumSize()
	 */
	public final Dimension getMaximumSize() {
		return getPreferredSize();
	}

	/**
	 * @see javax.swing.JComponent#getMinimumSize()
	 */
	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public final Dimension getPreferredSize() {

		Insets insets = getInsets();
		// A ListItem always gets an icon here, so this branch applies only before any ListItem was
		// rendered.
		if (getIcon() == null) {
			int cellSize = 128;
			int height = Math.round(148.0F);
			return new Dimension(cellSize + insets.left + insets.right, height
			        + insets.top + insets.bottom);
		}
		else {
			return new Dimension(getIcon().getIconWidth() + insets.left
			        + insets.right, getIcon().getIconHeight() + insets.top
			        + insets.bottom + 20);
		}
	}
}
