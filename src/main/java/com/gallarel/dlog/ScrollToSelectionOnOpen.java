package com.gallarel.dlog;

import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A WindowListener that will scroll the template list
 * to the selection one time at dialog open.
 */
final class ScrollToSelectionOnOpen extends WindowAdapter {
  
  private TemplateChooserDialog target;

  ScrollToSelectionOnOpen(TemplateChooserDialog templateChooserDialog) {
    target = templateChooserDialog;
  }

  @Override
  public final void windowOpened(WindowEvent we) {
    // -1 means nothing is selected, so there is nothing to scroll to. windowOpened fires only the
    // first time the window is shown.
    int selIndex = target.templateList.getSelectedIndex();
    if (selIndex >= 0)
    {
      Rectangle bounds = target.templateList.getCellBounds(selIndex, selIndex);
      target.templateList.scrollRectToVisible(bounds);
    }
  }

}
