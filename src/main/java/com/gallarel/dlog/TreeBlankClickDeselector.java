package com.gallarel.dlog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * MouseListener to clear selection in Tree, when user clicks on blank area
 * 
 */
final class TreeBlankClickDeselector extends MouseAdapter
{
	private StampChooserDialog owner;
	
	TreeBlankClickDeselector(StampChooserDialog stampChooserDialog)
	{
		owner = stampChooserDialog;
	}

	/**
	 * getRowForLocation returns -1 when the point is on no row, so clicking empty tree space
	 * clears the selection.
	 */
	@Override
	public final void mouseClicked(MouseEvent e)
	{
		// if not clicked on tree node
		if (owner.tree.getRowForLocation(e.getX(), e.getY()) == -1)
		{
			owner.tree.getSelectionModel().clearSelection();
		}
	}
	
}
