package com.gallarel.dlog.photos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reloads the items, then lays them out again.
 */
final class ReloadAction implements ActionListener {
	private PhotoOrganizePage owner;

	ReloadAction(final PhotoOrganizePage owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent event) {
		this.owner.sortByDate();
		this.owner.layoutItems();
	}
}
