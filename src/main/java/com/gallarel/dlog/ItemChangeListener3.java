package com.gallarel.dlog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * "Show preview" check box of the import dialog: shows or clears the preview of the selected page.
 */
final class ItemChangeListener3 implements ItemListener {
	private ImportPageDialog owner;

	ItemChangeListener3(ImportPageDialog owner) {
		this.owner = owner;
	}

	public final void itemStateChanged(ItemEvent e) {
		owner.updateImportButton();
	}
}
