package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the zoom-in button's events to the dialog's zoom-in handler.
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
      owner.zoomInButton_actionPerformed(e);
   }
}
