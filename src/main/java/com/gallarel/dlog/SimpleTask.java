package com.gallarel.dlog;

import java.awt.Component;

import com.gallarel.util.BackgroundTask;

/**
 * Starts the print job in preview mode.
 */
final class SimpleTask extends BackgroundTask {
  private PrintWizardDialog owner;

  SimpleTask(PrintWizardDialog owner, Component component) {
    super(component);
    this.owner = owner;
  }

  @Override
  protected final void doWork() {
    owner.finishDialog(true);
  }

  @Override
  protected final void onDone() {
    // nothing left to do; the print job reports on its own
  }
}
