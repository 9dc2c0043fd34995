package com.gallarel.preview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExecuteAction extends AbstractAction 
{
	//ctor
	ExecuteAction(ContentsDialog parent)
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
