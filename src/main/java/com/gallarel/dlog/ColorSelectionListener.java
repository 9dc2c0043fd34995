/*
 * Copies the chooser's selected color into its color field on each action, and also into its paint
 * field when the chooser is in solid mode.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorSelectionListener
  implements ActionListener
{
  private PaintChooserDialog chooser;

  ColorSelectionListener(PaintChooserDialog dialog) { this.chooser = dialog; }

  public final void actionPerformed(ActionEvent event)
  {
    this.chooser.color = this.chooser.getSelectionModel().getSelectedColor();
    // A null mode leaves paint untouched.
    if ((this.chooser.mode != null) && (this.chooser.mode.contentEquals(PaintChooserDialog.SOLID_MODE))) {
      this.chooser.paint = this.chooser.getSelectionModel().getSelectedColor();
    }
  }
}
