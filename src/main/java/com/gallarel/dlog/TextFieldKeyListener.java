package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Updates the OK button each time the user releases a key.
final class TextFieldKeyListener extends KeyAdapter {
	private CategoryPropertiesDialog owner;
	
	TextFieldKeyListener(CategoryPropertiesDialog dialog) {
		super();
		
		this.owner = dialog;
	}

	@Override
	public final void keyReleased(KeyEvent evt) {
    	this.owner.okButton.setEnabled(this.owner.nameField.getText().length() > 0);
    }
}
