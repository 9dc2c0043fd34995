package com.gallarel.dlog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter2
  extends WindowAdapter
  {

  private PrinterSelectionDialog owner;

  /**
   * A window adapter that destroys the properties process if it is running when the dialog closes.
   *
   * @param owner the dialog whose "process" needs to be destroyed if the dialog closes.
   */
  WindowCloseAdapter2(PrinterSelectionDialog owner)
    {
    super();
    this.owner = owner;
    }

  /**
   * Invoked when a window has been closed. If the properties
   * process is running, it is destroyed.
   */
  @Override
  public final void windowClosed(WindowEvent e)
    {
    // windowClosed is delivered after the dialog is disposed, not when it is merely hidden.
    owner.stopPropertiesProcess();
    }
  }
