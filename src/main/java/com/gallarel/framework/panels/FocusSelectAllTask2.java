/*
 * When run, selects all the text in the formatted text field that was the source of the stored
 * focus event.
 */
package com.gallarel.framework.panels;

import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;

final class FocusSelectAllTask2 implements Runnable 				      
{
	private FocusEvent event;
	
	FocusSelectAllTask2(RotationFieldFocusListener r, FocusEvent f) {
		event = f;
	}

	public final void run() {
		// The event source must be a JFormattedTextField, or this cast throws ClassCastException.
		JFormattedTextField field = (JFormattedTextField) event.getSource();
		field.selectAll();
	}
}
