/*
 * Runnable that shows a localized error dialog about ISO image creation, parented to the owning
 * CDBurnTask's progress dialog, with the standard error icon.
 */
package com.gallarel.dlog;

import javax.swing.JOptionPane;

import com.gallarel.util.Messages;

final class IsoErrorMessage implements Runnable {
   private CDBurnTask owner;

   IsoErrorMessage(CDBurnTask task) {
      this.owner = task;
   }

   public final void run() {
      JOptionPane.showMessageDialog(this.owner.progress.getDialog(), Messages
        .getString("MsgErrorCreatingISO"), Messages
        .getString("ImageCreateErrorTitle"), JOptionPane.ERROR_MESSAGE);
   }
}
