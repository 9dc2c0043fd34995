/*
 * Runnable that reports a failure to create the ISO image in a localized error dialog over the
 * owning CDBurnTask's progress dialog.
 */
package com.gallarel.dlog;

import javax.swing.JOptionPane;

import com.gallarel.util.Messages;

final class IsoImageErrorMessage implements Runnable {
   private CDBurnTask owner;

   IsoImageErrorMessage(CDBurnTask task) {
      this.owner = task;
   }

   public final void run() {
      JOptionPane.showMessageDialog(this.owner.progress.getDialog(), Messages
        .getString("MsgErrorCreatingISO"), Messages
        .getString("ImageCreateErrorTitle"), JOptionPane.ERROR_MESSAGE);
   }
}
