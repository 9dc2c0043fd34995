/*
 * Mouse listener on the owning dialog's category tree that clears the selection when a click lands
 * outside every row, where getRowForLocation returns -1.
 */
package com.gallarel.dlog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ComponentTreeBlankClickDeselector extends MouseAdapter
{
	private EmbellishmentsDialog owner;
	
	ComponentTreeBlankClickDeselector(EmbellishmentsDialog embellishmentsDialog)
	{
		owner = embellishmentsDialog;
	}
	
	@Override
	public final void mouseClicked(MouseEvent e)
	{
		//unselect if clicked on blank area (any other)
        if (owner.categoryTree.getRowForLocation(e.getX(), e.getY()) == -1)
        {
        	owner.categoryTree.getSelectionModel().clearSelection();
        }
    }
}
