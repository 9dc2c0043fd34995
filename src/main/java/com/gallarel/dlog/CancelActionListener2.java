/*
 * Hides the owning text-image dialog on an action and, unlike the confirm listener, leaves its
 * confirmed flag unchanged.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener2 implements ActionListener {
	private TextImageDialog owner;

	CancelActionListener2(TextImageDialog owner) {
		super();
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		owner.setVisible(false);
	}
	
}
