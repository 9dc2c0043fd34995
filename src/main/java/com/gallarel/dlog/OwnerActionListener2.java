/*
 * Starts printing on the owning HTML print dialog each time the listener's action fires.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerActionListener2 implements ActionListener {
	private HtmlPrintDialog owner;
	
	OwnerActionListener2(HtmlPrintDialog owner)
	{
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		owner.printDocument();
	}

}
