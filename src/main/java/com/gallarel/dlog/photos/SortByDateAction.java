package com.gallarel.dlog.photos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sorts the items by date, then lays them out in the new order.
 */
final class SortByDateAction implements ActionListener {
	private PhotoOrganizePage owner;

	SortByDateAction(final PhotoOrganizePage owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent event) {
		this.owner.sortByDate();
		this.owner.layoutItems();
	}
}
