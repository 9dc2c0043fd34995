/*
 * After each change to a print-wizard spinner, recomputes the image count. If updateImageCount
 * rejects the value with IllegalArgumentException, it warns the user, naming height or width, and
 * puts back the value held by the spinner's editor text field. The count and preview are refreshed
 * in every case.
 */
package com.gallarel.dlog;

import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

final class SpinnerChangeListener2 implements ChangeListener {
	private PrintWizardDialog owner;
	
	SpinnerChangeListener2(PrintWizardDialog owner)
	{
		this.owner = owner;
	}
	
	public final void stateChanged(ChangeEvent e) {
		JSpinner spinner = (JSpinner) e.getSource();

		try{
			owner.updateImageCount();
		}catch(IllegalArgumentException argEx){
			// restore the previous value of the spinner
			JFormattedTextField txt = ((JSpinner.NumberEditor)spinner.getEditor()).getTextField();
			// The editor text field's value is what gets restored as the previous value.
			Object oldVal  = txt.getValue();
			String orientation = null;
			
			// Only the height spinner is reported as height; any other spinner is reported as
			// width.
			if(spinner.equals(owner.heightSpinner)){
				orientation = Messages.getString("PrintWizardDialog.Height"); //$NON-NLS-1$
			}else{
				orientation = Messages.getString("PrintWizardDialog.Width");//$NON-NLS-1$
			}
			
			JOptionPane.showMessageDialog( owner, UiUtils.formatKey("PrintWizardDialog.NoAdditionWithCurrentMargin", new Object[]{orientation}), Messages.getString("PrintWizardDialog.Warning"),JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			// The owner's width listener is removed while the value is put back, so the restore
			// does not notify it, and is added again right after.
			spinner.removeChangeListener(owner.widthChangeListener);
			spinner.setValue(oldVal);
			spinner.addChangeListener(owner.widthChangeListener);
		}
		
		// This runs after both the accepted change and the restored value.
		owner.refreshCountAndPreview();
	}
 
 }
