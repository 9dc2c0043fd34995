package com.gallarel.dlog;

import java.awt.Component;

import javax.swing.SwingUtilities;

import com.gallarel.util.BackgroundTask;

/**
 * Shows the page setup dialog of the print job; an accepted setup rebuilds the printer column and
 * recounts the images for the new paper.
 */
final class PageSetupTask extends BackgroundTask {
  private PrintWizardDialog owner;
  private boolean changed;

  PageSetupTask(PrintWizardDialog owner, Component component) {
    super(component);
    this.owner = owner;
  }

  @Override
  protected final void doWork() {
    changed = PrintWizardDialog.showPageSetup();
  }

  @Override
  protected final void onDone() {
    if (changed) {
      owner.updateMarginSpinners();
      SwingUtilities.invokeLater(new PrinterRefreshTask(owner));
    }
  }
}
