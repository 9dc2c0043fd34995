/*
 * Forwards every action event it receives to the confirm step of the contents dialog it was built
 * with.
 */
package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CallbackListener implements ActionListener
{
	//ctor
	CallbackListener(ContentsDialog parent)
	{
		owner = parent;
	}
	
	//event
	/***
	 * Jump to selection
	 */
	public final void actionPerformed(ActionEvent e)
	{			
		owner.confirm();
	}

	//members
	private ContentsDialog owner;
}
