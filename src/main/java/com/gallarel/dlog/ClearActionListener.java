package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearActionListener
  implements ActionListener
{
  private ActionDialog owner;

  ClearActionListener(ActionDialog dialog) { this.owner = dialog; }

  public final void actionPerformed(ActionEvent event)
  {
    // The search is cleared and the preview stopped before the results refresh.
    this.owner.searchField.setText("");
    this.owner.stopPreview();
    this.owner.refreshResults();
  }
}
