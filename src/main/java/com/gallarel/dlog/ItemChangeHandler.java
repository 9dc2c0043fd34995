package com.gallarel.dlog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.TreeSelectionEvent;

final class ItemChangeHandler implements ItemListener {
		private StampChooserDialog stampDialog;

		ItemChangeHandler(StampChooserDialog stampDialog) {
			this.stampDialog = stampDialog;
		}
		/**
		 * Re-evaluates the current selection whenever an item state changes,
		 * so the dialog's buttons follow the change.
		 */
		public final void itemStateChanged(ItemEvent event) {
			// The event passed is null, so valueChanged must not use its argument when reached
			// from here.
			stampDialog.valueChanged((TreeSelectionEvent) null);
		}
	}
