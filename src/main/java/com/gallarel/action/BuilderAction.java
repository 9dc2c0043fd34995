/*
 * Abstract base of the menu and tool bar actions, each of which implements perform.
 */
package com.gallarel.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public abstract class BuilderAction extends AbstractAction {
	static Logger log = Logger.getLogger(BuilderAction.class);
	public BuilderAction(String text) {
		super(text);
	}
	public abstract int perform();
	public void actionPerformed(ActionEvent e) {
		// The action is handed to an ActionRunner queued on the event thread, so the current event
		// finishes first.
		SwingUtilities.invokeLater(new ActionRunner(this));
	}
}
