package com.gallarel.dlog;

import javax.swing.JOptionPane;

import com.gallarel.util.Messages;

/**
 * Tells the user about the premium photo paper media type that was just chosen.
 */
final class PremiumAlertRunnable implements Runnable {
  private PrintWizardDialog owner;

  PremiumAlertRunnable(PrintWizardDialog owner) {
    this.owner = owner;
  }

  public final void run() {
    JOptionPane.showMessageDialog(owner, Messages.getString("PrintWizardDialog.PremiumMediaMsg"),
        Messages.getString("AppName"), JOptionPane.INFORMATION_MESSAGE);
  }
}
