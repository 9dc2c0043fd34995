package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class RemoveMatsListener implements ActionListener
{
  private MatteDialog dialog;

  RemoveMatsListener(MatteDialog dialog)
  {
    this.dialog = dialog;
  }

  /**
   * The mat removal is queued after the hide and runs once the current event handling finishes.
   */
  public final void actionPerformed(ActionEvent e)
  {
    dialog.setVisible(false);

    SwingUtilities.invokeLater(new RemoveMatsRunnable(dialog));
  }
}
