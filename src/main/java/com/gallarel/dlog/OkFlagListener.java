/*
 * Confirms the category properties dialog on any action by setting its confirmed flag first and
 * then hiding the dialog.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkFlagListener implements ActionListener {
	private CategoryPropertiesDialog owner;
	
	OkFlagListener(CategoryPropertiesDialog dialog) {
		super();
		
		this.owner = dialog;
	}
	
	public final void actionPerformed(ActionEvent e) {
    	this.owner.confirmed = true;
		this.owner.setVisible(false);
    }
}
