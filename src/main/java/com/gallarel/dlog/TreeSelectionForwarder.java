package com.gallarel.dlog;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Page tree of the import dialog: a new selection updates the preview and the Import button.
 */
final class TreeSelectionForwarder implements TreeSelectionListener {
	private ImportPageDialog owner;

	TreeSelectionForwarder(ImportPageDialog owner) {
		this.owner = owner;
	}

	public final void valueChanged(TreeSelectionEvent e) {
		owner.updateImportButton();
	}
}
