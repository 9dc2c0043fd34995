package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes events to delegateActionPerformed rather than the dialog's actionPerformed, keeping the
 * two handlers apart.
 */
final class ActionDelegate2 implements ActionListener {

   // Owning dialog
   private ShapeImageDialog owner;

   // Construct new listener
   ActionDelegate2(ShapeImageDialog dialog) {
      owner = dialog;
   }

   // On action, pass it to owning dialog
   public final void actionPerformed(ActionEvent e) {
      owner.delegateActionPerformed(e);
   }
}
