/*
 * Turns a click into action events for a TaskButton. A click inside the button's bounds sends each
 * registered action listener a new ActionEvent that carries the button's action command.
 */
package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ActionFiringMouseListener extends MouseAdapter {
	
	private TaskButton button;

	private ActionFiringMouseListener(TaskButton button, byte b) {
		super();
		this.button = button;
	}

	@Override
	public final void mouseClicked(MouseEvent me) {
		// Only a click point inside the button's bounds rectangle fires. Any other click returns
		// before a listener runs.
		if (!(this.button.bounds.contains(me.getPoint()))) {
			return;
		}
		for (ActionListener listener : this.button.getActionListeners()) {
			// Each listener gets its own ActionEvent.
			listener.actionPerformed(new ActionEvent(this.button, ActionEvent.ACTION_PERFORMED, this.button.getActionCommand()));
		}
	}
	
	ActionFiringMouseListener(TaskButton button) {
		this(button, (byte) 0);
	}
}
