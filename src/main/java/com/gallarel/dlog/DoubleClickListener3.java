/*
 * Turns a click whose count is exactly 2 into an ActionEvent sourced from the dialog's okButton
 * and hands it to the dialog's own actionPerformed; other click counts are ignored.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class DoubleClickListener3 extends MouseAdapter
{
  private ShapeChooserDialog target;

  public DoubleClickListener3(ShapeChooserDialog target)
  {
    this.target = target;
  }

  public final void mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 2)
    {
      ActionEvent evt = new ActionEvent(target.okButton, 0, "");
      target.actionPerformed(evt);
    }
  }

}
