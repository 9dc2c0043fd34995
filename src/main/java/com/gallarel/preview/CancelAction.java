package com.gallarel.preview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction 
{
	//ctor
	CancelAction(ContentsDialog parent)
	{
		owner = parent;
	}
	
	//event
	public final void actionPerformed(ActionEvent e) 
	{
		// Delegates to the owner dialog's cancel; the event is ignored.
		owner.cancel(); 
	}

	//members
	private ContentsDialog owner;
}
