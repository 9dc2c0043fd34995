package com.gallarel.framework.panels;

import com.gallarel.framework.AppLauncher;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This class is used to move focus back to the main window when the tab key is pressed.
 * 
 */
public final class SilentTabKeyListener extends KeyAdapter
{
	/**
	 * Constructor
	 */
	public SilentTabKeyListener(EmbellishEditPanel panel)
	{
		// The panel argument is not kept.
		super();
	}
	/** {@inheritDoc} */
	@Override
	public final void keyPressed(KeyEvent mEvent)
	{
		// Only TAB moves focus, and nothing is logged here; the event is not consumed.
		if(mEvent.getKeyCode()==KeyEvent.VK_TAB)
		{
	         AppLauncher.mainWindow.getPrimaryView().requestFocus();
		}
	}
}
