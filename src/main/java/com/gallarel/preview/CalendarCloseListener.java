package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles clicks on the calendar preview's Close button.
 *
 */
final class CalendarCloseListener implements ActionListener
{
	private CalendarPanel viewer;

	/**
	 * Creates new action handler.
	 *
	 * @param viewer parent viewer panel
	 */
	CalendarCloseListener(CalendarPanel viewer)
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
		viewer.startCloseAnimation();
	}
}
