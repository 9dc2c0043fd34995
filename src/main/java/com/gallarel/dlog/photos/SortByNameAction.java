/*
 * Sorts the page's items by name, then lays them out again so the label positions follow the new
 * order.
 */
package com.gallarel.dlog.photos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SortByNameAction implements ActionListener {

	private PhotoOrganizePage owner;

	SortByNameAction(final PhotoOrganizePage owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent event) {
		this.owner.sortByName();
		this.owner.layoutItems();
	}
}
