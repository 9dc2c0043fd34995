package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearActionListener
  implements ActionListener
{
  private LinkDialog owner;

  ClearActionListener(LinkDialog dialog) { this.owner = dialog; }

  public final void actionPerformed(ActionEvent event)
  {
    // The sound file is cleared and the preview stopped before the OK button state is refreshed.
    this.owner.soundFileField.setText("");
    this.owner.stopPreview();
    this.owner.refreshOkButton();
  }
}
