package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds only the dialog and hands each action event to it unchanged.
 */
final class ForwardingActionListener4 implements ActionListener {

   // Owning dialog
   private ShapeImageDialog owner;

   // Construct new listener
   ForwardingActionListener4(ShapeImageDialog dialog) {
      owner = dialog;
   }

   // On action, pass it to owning dialog
   public final void actionPerformed(ActionEvent e) {
      owner.replaceButton_actionPerformed(e);
   }
}
