package com.gallarel.dlog.photos;

import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Get tooltip for a icon in Lists
 */
final class ImageTooltipList extends JList
{
	/** PageArranger this class is working with. */
	private PageArranger owner;

	/**
	 * Constructs a Image Tooltip List.
	 * 
	 * @param arranger
	 *            PageArranger this works with.
	 * @param model
	 *            List Model.
	 */
	ImageTooltipList(PageArranger arranger, ListModel model)
	{
		super(model);
		owner = arranger;
	}

	/**
	 * Return a tool tip for a list index based off the mouse location.
	 * 
	 * @param evt
	 *            mouse event with the position of the mouse in the list (not necessarily a cell).
	 * @return description of the theme list icon at the index for that location, or null if no item exists there.
	 */
	@Override
	public final String getToolTipText(MouseEvent evt)
	{
		String tip = null;
		// JList returns the nearest cell even for points past the last item, and -1 only for an
		// empty list.
		int row = locationToIndex(evt.getPoint());
		if (row > -1)
		{
			// Rows are resolved in the theme list's model, not this list's own, and its elements
			// must be ImageIcons.
			ImageIcon ii = (ImageIcon) ((DefaultListModel) owner.themeList.getModel()).getElementAt(row);
			tip = ii.getDescription();
		}
		return tip;
	}

}
