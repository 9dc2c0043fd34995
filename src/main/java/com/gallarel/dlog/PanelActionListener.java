package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Only asks the owning dialog to start or stop the sound preview.
 */
final class PanelActionListener
  implements ActionListener
{
  private LinkDialog owner;

  PanelActionListener(LinkDialog dialog) { this.owner = dialog; }

  public final void actionPerformed(ActionEvent event)
  {
    this.owner.startPreview();
  }
}
