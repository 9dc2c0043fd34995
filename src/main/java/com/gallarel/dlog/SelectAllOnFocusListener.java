/*
 * Whenever the watched component gains focus, selects all text in the dialog's name field so
 * typing replaces it.
 */
package com.gallarel.dlog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class SelectAllOnFocusListener extends FocusAdapter {

	private NewAlbumDialog panel;

	SelectAllOnFocusListener(NewAlbumDialog panel) {
		this.panel = panel;
	}

	@Override
	public final void focusGained(FocusEvent focusEvent) {
		panel.nameField.selectAll();
	}
	
}
