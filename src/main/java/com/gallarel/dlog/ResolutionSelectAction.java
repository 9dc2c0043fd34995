/*
 * Turns the resolution combo's selection into a gutter size and marks the wizard as no longer
 * using custom sizing.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.gallarel.util.PageSizing;

final class ResolutionSelectAction extends AbstractAction {

	private PrintWizardDialog owner;

	ResolutionSelectAction(PrintWizardDialog panel) {
		owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		// Indexes 0 to 3 give 50, 100, 200 and 300; any other index, such as -1, leaves the gutter
		// as is.
		switch (owner.resolutionCombo.getSelectedIndex()) {
		case 0:
			PageSizing.setGutter(50);
			break;
		case 1:
			PageSizing.setGutter(100);
			break;
		case 2:
			PageSizing.setGutter(200);
			break;
		case 3:
			PageSizing.setGutter(300);
			break;
		}
		owner.customSizing = false;
	}

}
