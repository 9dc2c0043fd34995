/*
 * Swing action that turns any trigger, such as a bound key, into a click on the owning dialog's
 * close button.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClickButtonAction extends AbstractAction
{
	private EmbellishmentsDialog owner;
	
	ClickButtonAction(EmbellishmentsDialog embellishmentsDialog)
	{
		owner = embellishmentsDialog;
	}
	
	public final void actionPerformed(ActionEvent e)
	{
		owner.closeButton.doClick();   
	}
}
