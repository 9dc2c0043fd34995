package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Enables the OK button only when the text field is not blank.
final class TextFieldEnableListener implements ActionListener {
	private CategoryPropertiesDialog owner;
	
	TextFieldEnableListener(CategoryPropertiesDialog dialog) {
		super();
		
		this.owner = dialog;
	}
	
    /**
     * Any non-empty text, even only spaces, enables OK, and empty text disables it.
     */
    public final void actionPerformed(ActionEvent e) {    
    	this.owner.okButton.setEnabled(this.owner.nameField.getText().length() > 0);
    }
}
