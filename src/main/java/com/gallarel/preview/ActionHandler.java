package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles button and menu item click events.
 *
 */
final class ActionHandler implements ActionListener
{
	private CalendarPanel viewer;

	/**
	 * Creates new action handler.
	 *
	 * @param viewer parent viewer panel
	 */
	ActionHandler(CalendarPanel viewer)
	{
		this.viewer = viewer;
	}

	/**
	 * Triggered by button or menu click event.
	 *
	 * @param e Event object associated with action
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// Every action event runs the same viewer dispatch, whatever its source; the event object
		// itself is never read.
		viewer.startFlipAnimation();
	}
}
