/*
 * Keeps the preferences dialog's apply button enabled only while at least one of its five object
 * check boxes is selected, checking again on each item state change.
 */
package com.gallarel.dlog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnabledStateListener implements ItemListener
	{

		private PreferencesDialog dialog;
		
		EnabledStateListener(PreferencesDialog dialog)
		{
			this.dialog = dialog;
		}
		
		public final void itemStateChanged(ItemEvent e) 
		{
         dialog.applyButton.setEnabled(dialog.imageObsCheck.isSelected() || dialog.embellishObsCheck.isSelected() || dialog.shapeObsCheck.isSelected() || dialog.textObsCheck.isSelected() || dialog.stampObsCheck.isSelected());
		}
	}
