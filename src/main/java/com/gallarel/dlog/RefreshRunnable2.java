package com.gallarel.dlog;

import javax.swing.SwingUtilities;

import com.gallarel.util.UiUtils;

/**
 * Cancel on the setup page: the setup controls get back the state saved when the page was opened,
 * and the page selection is shown again.
 */
final class RefreshRunnable2 implements Runnable {
  private PrintWizardDialog owner;

  RefreshRunnable2(PrintWizardDialog owner) {
    this.owner = owner;
  }

  public final void run() {
    UiUtils.restoreState(owner.wizardPanel);
    SwingUtilities.invokeLater(new CardSwitchRunnable(owner, 2));
  }
}
