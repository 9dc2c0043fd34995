package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the menu's owner to mode 1.
 */
final class SecondModeListener
   implements ActionListener
{
   private WindowMenu menu;

   SecondModeListener(WindowMenu menu)
   {
      this.menu = menu;
   }

   /**
    * @see ActionListener#actionPerformed(ActionEvent)
    */
   public final void actionPerformed(ActionEvent e)
   {
      // Always switches to mode 1, whatever the event.
      this.menu.owner.setMode(1);
   }
}
