package com.gallarel.dlog;

import java.awt.Container;

import com.gallarel.util.Messages;

/**
 * Shows a page of the print dialog: page 1 is the setup (size, layout, margins) page, every other
 * page the page selection with the printer column. The button row is rebuilt for the page.
 */
final class CardSwitchRunnable implements Runnable {
  private PrintWizardDialog owner;
  private int page;

  CardSwitchRunnable(PrintWizardDialog owner, int page) {
    this.owner = owner;
    this.page = page;
  }

  public final void run() {
    Container content = owner.getContentPane();
    content.remove(owner.setupPanel);
    content.remove(owner.previewPanel);
    content.remove(owner.wizardPanel);
    owner.setupPanel = owner.createButtonPanel(page);
    content.add(owner.setupPanel, "South");
    if (page == 1) {
      owner.headerPanel.setTitle(Messages.getString("dialog.print.title.setup"));
      owner.headerPanel.setDescription(Messages.getString("dialog.print.header.setup"));
      content.add(owner.wizardPanel, "Center");
      owner.refreshCountAndPreview();
    } else {
      owner.headerPanel.setTitle(Messages.getString("dialog.print.title.pages"));
      owner.headerPanel.setDescription(Messages.getString("dialog.print.header.pages"));
      content.add(owner.previewPanel, "Center");
      owner.setupButton.setEnabled(owner.pageSelector.countSelected() != 0);
    }
    owner.pageState = page;
    owner.pack();
    owner.setLocationRelativeTo(owner.getOwner());
    owner.repaint();
  }
}
