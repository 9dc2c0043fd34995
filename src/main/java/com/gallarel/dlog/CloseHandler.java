/*
 * Sets the owning red-eye dialog's result field to -1 whenever its window is being closed.
 */
package com.gallarel.dlog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseHandler extends WindowAdapter {
   private RedEyeDialog owner;

   CloseHandler(RedEyeDialog dialog) {
      this.owner = dialog;
   }

   @Override
   public final void windowClosing(WindowEvent e) {
      owner.result = -1;
   }
}
