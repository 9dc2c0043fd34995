/*
 * Listens to the print wizard's spacing spinners: each change recomputes the image count, and when
 * that throws IllegalArgumentException the user gets a warning naming the vertical or horizontal
 * direction and the spinner is reset. The count and preview are refreshed afterwards in either
 * case.
 */
package com.gallarel.dlog;

import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

final class SpinnerChangeListener implements ChangeListener {
   private PrintWizardDialog dialog;

   private SpinnerChangeListener(PrintWizardDialog dialog, byte unused) {
      this.dialog = dialog;
   }

   public final void stateChanged(ChangeEvent changeEvent) {
      PrintWizardDialog.log.debug("Adjusting image space...");
      JSpinner spinner = (JSpinner) changeEvent.getSource();
      try {
         this.dialog.updateImageCount();
      }
      catch (IllegalArgumentException ex) {
         // Tell the user instead of the exception
         JSpinner.NumberEditor numberEditor = (JSpinner.NumberEditor) spinner.getEditor();
         JFormattedTextField fieldToReset = numberEditor.getTextField();
         Object valueToReset = fieldToReset.getValue();
         String orientation = spinner.equals(this.dialog.verticalSpaceSpinner)
           ? Messages.getString("PrintWizardDialog.Vertical") : Messages
             .getString("PrintWizardDialog.Horizontal");
         JOptionPane.showMessageDialog(this.dialog, UiUtils.formatKey(
           "PrintWizardDialog.NoAdditionalBetweenImages", new Object[] { orientation }), Messages
           .getString("PrintWizardDialog.Warning"), JOptionPane.WARNING_MESSAGE);
         // The dialog's space listener is detached during the reset, so setting the value doesn't
         // trigger it.
         spinner.removeChangeListener(this.dialog.spaceChangeListener);
         spinner.setValue(valueToReset);
         spinner.addChangeListener(this.dialog.spaceChangeListener);
      }
      this.dialog.refreshCountAndPreview();
   }

   SpinnerChangeListener(PrintWizardDialog dialog) {
      this(dialog, (byte) 0);
   }
}
