package com.gallarel.dlog.photos;

import com.gallarel.util.ListItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;

/**
 * Add selected page in themes to new project album.
 */
final class AddSelectedListener implements ActionListener
{
	/** PageArranger this listener is working with. */
	private PageArranger owner;

	/**
	 * Constructs a listener for adding the selected page to the new project album.
	 * 
	 * @param arranger
	 *            PageArranger this listener works with.
	 */
	AddSelectedListener(PageArranger arranger)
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
		int selectedIndex = owner.themeList.getSelectedIndex();
		// An index of -1 means no theme page is selected, and nothing is added.
		if (selectedIndex >= 0)
		{
			owner.putWizardData("custom", Boolean.TRUE);
			ImageIcon srcIcon = (ImageIcon) ((DefaultListModel) owner.themeList.getModel()).getElementAt(selectedIndex);
			// The item's text is the theme page index, e.g. "3".
			ListItem chosenPage = new ListItem(String.valueOf(selectedIndex));
			chosenPage.setIcon(srcIcon);
			// The page goes into both chosenPages and the album model, keeping them index for
			// index.
			owner.chosenPages.add(chosenPage);

			((DefaultListModel) owner.newAlbumList.getModel()).addElement(srcIcon);
			// The item just appended is the last row, at size - 1.
			int index = owner.newAlbumList.getModel().getSize();
			owner.newAlbumList.scrollRectToVisible(owner.newAlbumList.getCellBounds(index - 1, index - 1));
		}
	}
}
