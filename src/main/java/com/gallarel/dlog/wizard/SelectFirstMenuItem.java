/*
 * Clicks the first item of the main window's guides menu unless it is already selected; the page
 * argument is not kept.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.framework.AppLauncher;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

final class SelectFirstMenuItem implements Runnable {
  SelectFirstMenuItem(WelcomePage3 page) {
  }

  public final void run() {
    JMenu menu = AppLauncher.mainWindow.getGuidesMenu();
    JMenuItem item = menu.getItem(0);
    if (!item.isSelected()) {
      item.doClick();
    }
  }
}
