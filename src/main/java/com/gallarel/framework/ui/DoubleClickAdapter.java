/*
 * On a click whose click count is exactly 2, starts a ListItemClickTask with this adapter, the
 * main window frame and the event; single and triple clicks do nothing.
 */
package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.gallarel.framework.AppLauncher;

/**
 * listen for double-clicks
 *
 */
final class DoubleClickAdapter extends MouseAdapter 
{
	/**
	 * the owning list
	 */
	final EmbellishmentList owner;
	
	DoubleClickAdapter(EmbellishmentList owner) 
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final void mouseClicked(MouseEvent e) {
	    if (e.getClickCount() == 2) 
	    {
			new ListItemClickTask(this, AppLauncher.mainWindow.getFrame(), e).start();
	    }
	}
	

}
