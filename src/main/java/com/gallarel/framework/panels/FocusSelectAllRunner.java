/*
 * Selects all text in the JFormattedTextField that raised the stored focus event, as a Runnable
 * that can be queued.
 */
package com.gallarel.framework.panels;

import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;

final class FocusSelectAllRunner
	implements Runnable {

	 private FocusEvent event;

	 FocusSelectAllRunner(ImageEditPanel imageEditPanel, FocusEvent event) {
		 this.event = event;
	 }

	 @Override
	 public final void run() {
		 ((JFormattedTextField) event.getSource()).selectAll();
	 }

}
