/*
 * When a JTextField it listens to gains focus, queues a SelectAllTextRunnable with invokeLater, so
 * the runnable runs after the current focus event finishes. Focus on other components is ignored.
 */
package com.gallarel.dlog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

final class FocusGainedInvoker extends FocusAdapter {
	FocusGainedInvoker(NewProjectDialog dialog) {
		super();
	}

	@Override
	public final void focusGained(FocusEvent focusEvent) {
		if (focusEvent.getComponent() instanceof JTextField) {
			SwingUtilities.invokeLater(new SelectAllTextRunnable(this,
					focusEvent));
		}
	}
}
