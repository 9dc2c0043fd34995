/*
 * Whenever the component it is attached to gains focus, selects all the text in the dialog's name
 * field, whichever component fired the event.
 */
package com.gallarel.dlog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class SelectAllOnFocusListener3 extends FocusAdapter {
	private NewProjectDialog dialog;

	SelectAllOnFocusListener3(NewProjectDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void focusGained(FocusEvent e){
		this.dialog.nameField.selectAll();
	}
}
