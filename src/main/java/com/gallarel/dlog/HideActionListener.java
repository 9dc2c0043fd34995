/*
 * Hides the category properties dialog on any action without setting its confirmed flag, which the
 * OK listener sets.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideActionListener implements ActionListener {
	private CategoryPropertiesDialog owner;
	
	HideActionListener(CategoryPropertiesDialog dialog) {
		super();
		
		this.owner = dialog;
	}	
	
	public final void actionPerformed(ActionEvent e) {
	    this.owner.setVisible(false);
    }
}
