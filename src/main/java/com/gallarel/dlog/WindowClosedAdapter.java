package com.gallarel.dlog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Destroys the printer properties process, if it is still running, once the print dialog closes.
 */
final class WindowClosedAdapter extends WindowAdapter {
  private PrintWizardDialog owner;

  WindowClosedAdapter(PrintWizardDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void windowClosed(WindowEvent e) {
    owner.stopPropertiesProcess();
  }
}
