/*
 * Runnable that shows a localized success dialog, with the CD-writer success icon loaded from the
 * classpath, over the dialog of the owning CDBurnTask's progress object.
 */
package com.gallarel.dlog;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import com.gallarel.util.Messages;

final class AlbumSuccessMessage implements Runnable {
   private CDBurnTask owner;

   AlbumSuccessMessage(CDBurnTask task) {
      this.owner = task;
   }

   public final void run() {
      JOptionPane.showMessageDialog(this.owner.progress.getDialog(),
        Messages.getString("AlbumWrittenMsg"), Messages.getString("Success"),
        JOptionPane.INFORMATION_MESSAGE, new ImageIcon(ClassLoader
          .getSystemResource("images/dlg/cdwriter_success.png")));
   }
}
