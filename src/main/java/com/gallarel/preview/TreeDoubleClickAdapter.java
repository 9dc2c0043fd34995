/*
 * On a double press over a tree row, it walks down first children to a leaf, stores that story
 * item's id in the contents dialog, marks the dialog confirmed and hides it.
 */
package com.gallarel.preview;

import com.gallarel.model.StoryItem;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TreeDoubleClickAdapter extends MouseAdapter
{
	//ctor
	TreeDoubleClickAdapter(ContentsDialog parent)
	{
		owner = parent;
	}
	
	//event
	@Override
	public final void mousePressed(final MouseEvent e)
	{
		JTree targetTree = (JTree)e.getSource();			
		final int rowLocation = targetTree.getRowForLocation(e.getX(), e.getY());
		// getRowForLocation returns -1 when the press is not on a row, so presses on empty space
		// are ignored.
		if(e.getClickCount() == 2 && rowLocation != -1)
		{
			TreePath path = targetTree.getPathForRow(rowLocation);
			DefaultMutableTreeNode node = 
					(DefaultMutableTreeNode)path.getLastPathComponent();
			//select first leaf
			while(node.getAllowsChildren())
			{
				node = (DefaultMutableTreeNode)node.getFirstChild();
			}					
			if(!node.getAllowsChildren()) //leaf selection
			{
				// The leaf's user object must be a StoryItem, or this cast throws.
				StoryItem item = (StoryItem)node.getUserObject();
				owner.selectedId = item.getAttribute("id");
				
				//force parent dialog to choose this item
				//AND rebuild
				owner.confirmed = true;
				owner.setVisible(false);
			}					
		}			
	}

	//members
	private ContentsDialog owner;
}
