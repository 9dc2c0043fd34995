/*
 * Marks the image dialog confirmed and hides it; the flag is set first so code checking it once
 * the dialog is hidden sees true.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener2 implements ActionListener { // Image
  private ShapeImageDialog chooser;

  DialogCloseListener2(ShapeImageDialog chooser) { this.chooser = chooser; }

  public final void actionPerformed(ActionEvent e) { // actionPerformed - confirm and hide the dialog
    chooser.confirmed = true;
    chooser.setVisible(false);
  }
}
