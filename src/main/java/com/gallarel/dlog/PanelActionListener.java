package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Only asks the owning dialog to show its panel.
 */
final class PanelActionListener
  implements ActionListener
{
  private ActionDialog owner;

  PanelActionListener(ActionDialog dialog) { this.owner = dialog; }

  public final void actionPerformed(ActionEvent event)
  {
    this.owner.showPanel();
  }
}
