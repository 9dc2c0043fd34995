package com.gallarel.framework.panels;

import com.gallarel.framework.AppLauncher;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This class is used to move focus back to the main window when the tab key is pressed.
 * 
 */
public final class FieldTabKeyListener extends KeyAdapter
{
	/**
	 * Constructor
	 * @param controls the owning text art controls
	 */
	public FieldTabKeyListener(TextArtControls controls)
	{
		// The controls argument is not kept.
		super();
	}
	/** {@inheritDoc} */
	@Override
	public final void keyPressed(KeyEvent mEvent)
	{
		// Only TAB moves focus to the main component. The event is not consumed, so other
		// listeners still receive it.
		if(mEvent.getKeyCode()==KeyEvent.VK_TAB)
		{
            TextArtControls.logger.debug("Tab key pressed");
	         AppLauncher.mainWindow.getPrimaryView().requestFocus();
		}
	}
}
