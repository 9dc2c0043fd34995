/*
 * Base for dialogs that build themselves in the constructor. The subclass's initialize receives
 * the three strings, then the dialog is packed, placed relative to the frame and shown.
 */
package com.gallarel.dlog;

import java.awt.Frame;

import com.gallarel.framework.ui.OverlayDialog;

public abstract class FormDialog
  extends OverlayDialog
{
  public boolean accepted;

  public FormDialog(Frame frame, String first, String second, String third)
  {
    super(frame);
    this.accepted = false;
    // A failure in setup or initialize is only printed, so the dialog is still positioned and
    // shown.
    try
    {
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      initialize(first, second, third);
      pack();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    setLocationRelativeTo(frame);
    setVisible(true);
  }

  protected abstract void initialize(String first, String second, String third);
}
