/*
 * Hides the owning HTML print dialog when its action fires, without starting a print.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerHideListener implements ActionListener {
	private HtmlPrintDialog owner;
	
	OwnerHideListener(HtmlPrintDialog owner1)
	{
		this.owner = owner1;
	}
	
	public final void actionPerformed(ActionEvent e) {
		owner.setVisible(false);
	}
}
