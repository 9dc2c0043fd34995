/*
 * Runnable that announces a finished ISO image in a localized information dialog over the owning
 * CDBurnTask's progress dialog.
 */
package com.gallarel.dlog;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import com.gallarel.util.Messages;

final class IsoSuccessMessage implements Runnable {
   private CDBurnTask owner;

   IsoSuccessMessage(CDBurnTask task) {
      this.owner = task;
   }

   public final void run() {
      // The leading slash makes getResource resolve the icon from the classpath root.
      JOptionPane.showMessageDialog(this.owner.progress.getDialog(), Messages
        .getString("MsgISOSuccess"), Messages.getString("ImageSuccessTitle"),
        JOptionPane.INFORMATION_MESSAGE, new ImageIcon(CDBurnTask.class
          .getResource("/images/dlg/cdwriter_success.png")));
   }
}
