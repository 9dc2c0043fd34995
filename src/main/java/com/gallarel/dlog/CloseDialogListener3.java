/*
 * Treats closing the restore dialog as a cancel: it clears confirmed and selectedFile before
 * hiding, so callers reading them afterward see no choice.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener3
  implements ActionListener {

  private RestoreXmlDialog owner;

  CloseDialogListener3(RestoreXmlDialog owner)
    {
    super();
    this.owner = owner;
    }

  public final void actionPerformed(ActionEvent evt)
    {
    owner.confirmed = false;
    owner.selectedFile = null;
    owner.setVisible(false);
    }

}
