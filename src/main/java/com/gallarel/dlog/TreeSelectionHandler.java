/*
 * Makes the link dialog re-check its OK button whenever the tree selection changes.
 */
package com.gallarel.dlog;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class TreeSelectionHandler implements TreeSelectionListener {
	private LinkDialog owner;

	TreeSelectionHandler(LinkDialog owner) {
		this.owner = owner;
	}

	public final void valueChanged(TreeSelectionEvent evt) {
		owner.refreshOkButton();								
	}
}
