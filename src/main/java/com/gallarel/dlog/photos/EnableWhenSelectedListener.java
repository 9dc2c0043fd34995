/*
 * Keeps the fill-in check box usable only while the flow radio button is selected, unticking it
 * when disabled; nothing changes while the box is hidden.
 */
package com.gallarel.dlog.photos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableWhenSelectedListener implements ActionListener {
	private FlowOptionsPanel owner;

	EnableWhenSelectedListener(final FlowOptionsPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent event) {
		if (this.owner.fillInCheck.isVisible()) {
			this.owner.fillInCheck.setEnabled(this.owner.flowRadio.isSelected());
			if (!this.owner.fillInCheck.isEnabled()) this.owner.fillInCheck.setSelected(false);
		}
	}
}
