package com.gallarel.dlog;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.gallarel.util.Messages;

/**
 * Back from the contact sheet card to the setup card.
 */
final class SetupCardListener implements ActionListener {
  private PrintWizardDialog owner;

  SetupCardListener(PrintWizardDialog owner) {
    this.owner = owner;
  }

  public final void actionPerformed(ActionEvent e) {
    ((CardLayout) owner.cardPanel.getLayout()).show(owner.cardPanel, "setup");
    owner.headerPanel.setTitle(Messages.getString("dialog.print.title.setup"));
    owner.headerPanel.setDescription(Messages.getString("dialog.print.header.setup"));
  }
}
