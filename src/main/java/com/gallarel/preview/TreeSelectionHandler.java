package com.gallarel.preview;

import com.gallarel.model.StoryItem;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class TreeSelectionHandler implements TreeSelectionListener
{
	//ctor
	TreeSelectionHandler(ContentsDialog parent)
	{
		owner = parent;
	}
	
	//event
	public final void valueChanged(TreeSelectionEvent e)
	{
		// Null when the selection is cleared.
		DefaultMutableTreeNode node = 
				(DefaultMutableTreeNode)owner.tree.getLastSelectedPathComponent();
		if(node != null)
		{
			//select first leaf
			while(node.getAllowsChildren())
			{
				node = (DefaultMutableTreeNode)node.getFirstChild();
			}
		}
		// After the loop a non-null node is always a leaf, so this check only screens out null.
		if(node != null && !node.getAllowsChildren()) //leaf selection
		{
			StoryItem item = (StoryItem)node.getUserObject();
			owner.selectedId = item.getAttribute("id");
			
			//force parent dialog to choose this item
			//AND rebuild
			owner.confirmed = true;
			owner.okButton.setEnabled(true);
		}
		else //nothing selected - do not allow selection
		{
			owner.okButton.setEnabled(false);
		}
	}

	//members
	private ContentsDialog owner;
}
