package com.gallarel.dlog.photos;

import com.gallarel.util.ListItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

/**
 * Remove the selected pages from the new project album.
 */
final class RemoveSelectedListener implements ActionListener
{
	/** PageArranger this listener is working with. */
	private PageArranger owner;

	/**
	 * Constructs a listener for removing selected pages from the new project album.
	 * 
	 * @param arranger
	 *            PageArranger this listener works with.
	 */
	RemoveSelectedListener(PageArranger arranger)
	{
		owner = arranger;
	}

	/**
	 * Invoked when an action occurs.
	 * 
	 * @param e
	 *            the action event.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// Nothing happens when the album is empty.
		if (owner.chosenPages.size() > 0)
		{
			// this clears the link between the image and the page:
			int[] rows = owner.newAlbumList.getSelectedIndices();
			// Selected indices come in ascending order. Walking them from the end keeps the lower
			// indices valid while rows are removed.
			for (int r = rows.length - 1; r >= 0; r--)
			{
				owner.putWizardData("custom", Boolean.TRUE);
				// Assumes chosenPages and the album list model hold matching items at matching
				// indices.
				ListItem li = (ListItem) owner.chosenPages.get(rows[r]);
				owner.chosenPages.remove(li);
				li.setIcon(null);
				li.setUserData(null);
				((DefaultListModel) owner.newAlbumList.getModel()).remove(rows[r]);
			}
		}
	}
}
