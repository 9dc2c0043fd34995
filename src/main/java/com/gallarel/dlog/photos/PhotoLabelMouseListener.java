/*
 * Handles clicks on the photo panel: it toggles a selection border on the clicked label and copies
 * that state into the matching list item's selected flag.
 */
package com.gallarel.dlog.photos;

import com.gallarel.util.ListItem;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

final class PhotoLabelMouseListener extends MouseAdapter {
	private PhotoOrganizePage owner;

	PhotoLabelMouseListener(final PhotoOrganizePage owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void mousePressed(final MouseEvent e) {
		// Unless the menu shortcut key is held, clearSelection runs before the toggle; holding the
		// key leaves the other labels as they are.
		if ((e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) == 0)
			this.owner.clearSelection();
		final Point clickedPoint = e.getPoint();
		final Component comp = this.owner.photoPanel.getComponentAt(clickedPoint);
		if (((comp instanceof JLabel))) {
			if (((JLabel) comp).getBorder() == null)
				((JLabel) comp).setBorder(BorderFactory.createLineBorder(UIManager
						.getColor("Table.selectionBackground"), 2));
			else
				((JLabel) comp).setBorder(null);
			if (this.owner.items.size() > 0)
				for (int i = 0; i < this.owner.items.size(); i++) {
					final ListItem item = (ListItem) this.owner.items.get(i);
					// Items are matched to labels by identity through their user data, and only
					// the first match is updated.
					if (item.getUserData() == comp) {
						item.setSelected(((JLabel) comp).getBorder() != null);
						break;
					}
				}
		}
	}
}
