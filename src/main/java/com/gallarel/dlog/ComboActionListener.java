/*
 * Reapplies the font size on the owning font style dialog for every combo box action except the
 * one whose command is comboBoxEdited.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboActionListener implements ActionListener {
	private FontStyleDialog owner;
	
	ComboActionListener(FontStyleDialog dialog) {
		super();
		
		this.owner = dialog;
	}

    public final void actionPerformed(ActionEvent e) {
        if (!e.getActionCommand().equals("comboBoxEdited")) {
			this.owner.applyFontSize();
		}
    }
}
