package com.gallarel.dlog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Puts the focus into the name field when the dialog opens.
final class DialogOpenedListener extends WindowAdapter {
	private CategoryPropertiesDialog owner;
	
	DialogOpenedListener(CategoryPropertiesDialog dialog) {
		super();
		
		this.owner = dialog;
	}

	@Override
	public final void windowOpened(WindowEvent e) {
    	this.owner.nameField.requestFocus();
	}
}
