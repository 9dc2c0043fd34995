/*
 * Action that closes the stamp dialog by clicking its close button in code, so that button's own
 * listeners do the closing.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClickAction extends AbstractAction {
		private StampChooserDialog stampDialog;

		ClickAction(StampChooserDialog stampDialog) {
			this.stampDialog = stampDialog;
		}

		public final void actionPerformed(ActionEvent event) {
			stampDialog.closeButton.doClick();
		}
	}
