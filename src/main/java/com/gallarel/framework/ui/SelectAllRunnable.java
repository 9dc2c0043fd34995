package com.gallarel.framework.ui;

import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * When run, selects all text of the field that gained the focus.
 */
final class SelectAllRunnable implements Runnable {
	private FocusEvent event;

	SelectAllRunnable(ZoomWidget widget, FocusEvent event) {
		this.event = event;
	}

	public final void run() {
		((JTextComponent) event.getSource()).selectAll();
	}
}
