/*
 * Deletes every selected item from the page's list and its label from the photo panel, then has
 * the page lay out the remaining labels again.
 */
package com.gallarel.dlog.photos;

import com.gallarel.util.ListItem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveSelectedAction implements ActionListener {
	private PhotoOrganizePage owner;

	RemoveSelectedAction(final PhotoOrganizePage owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent event) {
		if (this.owner.items.size() > 0) {
			// Walking from the end keeps each removal from shifting items not yet visited.
			for (int i = this.owner.items.size() - 1; i >= 0; i--) {
				final ListItem item = (ListItem) this.owner.items.get(i);
				if (item.isSelected()) {
					this.owner.items.remove(item);
					this.owner.photoPanel.remove((Component) item.getUserData());

					item.setIcon(null);
					item.setUserData(null);
				}
			}
			this.owner.layoutItems();
		}
	}
}
