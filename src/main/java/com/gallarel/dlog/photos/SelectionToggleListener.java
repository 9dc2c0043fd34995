/*
 * Enables the fill-in check box only while the flow radio button is selected and unticks it when
 * disabled; a hidden box is left untouched.
 */
package com.gallarel.dlog.photos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionToggleListener implements ActionListener {
	private FlowOptionsPanel owner;

	SelectionToggleListener(final FlowOptionsPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent e) {
		if (this.owner.fillInCheck.isVisible()) {
			this.owner.fillInCheck.setEnabled(this.owner.flowRadio.isSelected());
			if (!this.owner.fillInCheck.isEnabled()) this.owner.fillInCheck.setSelected(false);
		}
	}
}
