/*
 * Fills the WindowMenu through populateMenu each time it is selected and empties it with removeAll
 * when it is deselected, so its items are built again on every opening. Cancel does nothing.
 */
package com.gallarel.framework.ui;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu selection listener
 */
final class MenuSelectionListener
   implements MenuListener
{
   /**
    * Owning menu
    */
   private WindowMenu menu;

   MenuSelectionListener(WindowMenu menu)
   {
      this.menu = menu;
   }

   public final void menuCanceled(MenuEvent e)
   {
   }

   public final void menuDeselected(MenuEvent e)
   {
      this.menu.removeAll();
   }

   public final void menuSelected(MenuEvent e)
   {
      WindowMenu.populateMenu(this.menu);
   }
}
