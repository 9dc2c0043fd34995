/*
 * Answers a window-closing request by hiding the owning file chooser dialog with
 * setVisible(false).
 */
package com.gallarel.dlog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowListener
  extends WindowAdapter
{
  private FileChooserDialog2 dialog;

  DialogWindowListener(FileChooserDialog2 owner) { this.dialog = owner; }

  @Override
  public final void windowClosing(WindowEvent event)
  {
    this.dialog.setVisible(false);
  }
}
