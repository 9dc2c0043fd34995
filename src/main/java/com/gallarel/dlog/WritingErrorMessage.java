/*
 * Runnable that shows a localized writing-error dialog, with the standard error icon, over the
 * owning CDBurnTask's progress dialog.
 */
package com.gallarel.dlog;

import javax.swing.JOptionPane;

import com.gallarel.util.Messages;

final class WritingErrorMessage implements Runnable {
   private CDBurnTask owner;

   WritingErrorMessage(CDBurnTask task) {
      this.owner = task;
   }

   public final void run() {
      JOptionPane.showMessageDialog(this.owner.progress.getDialog(), Messages
        .getString("WritingErrorMsg"), Messages.getString("WritingError"),
        JOptionPane.ERROR_MESSAGE);
   }
}
