package com.gallarel.framework.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the menu's owner.
 */
final class RefreshListener
   implements ActionListener
{
   /**
    * Owning menu
    */
   private WindowMenu menu;

   RefreshListener(WindowMenu menu)
   {
      this.menu = menu;
   }

   /**
    * @see ActionListener#actionPerformed(ActionEvent)
    */
   public final void actionPerformed(ActionEvent e)
   {
      // Any action event, whatever its source, refreshes the owner.
      this.menu.owner.refresh();
   }
}
