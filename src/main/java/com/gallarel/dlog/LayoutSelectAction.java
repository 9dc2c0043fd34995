/*
 * Reacts to a choice in the print wizard's layout combo. The first three layouts recompute the
 * margin spinners and then disable all four margin spinners and their labels. Any other layout
 * enables them again. In both cases the wizard then refreshes its count and preview.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LayoutSelectAction
  extends AbstractAction
{
  private PrintWizardDialog owner;

  LayoutSelectAction(PrintWizardDialog dialog)
  {
    this.owner = dialog;
  }

  public final void actionPerformed(ActionEvent event)
  {
    if (this.owner.layoutCombo.getSelectedIndex() < 3)
    {
      // updateMarginSpinners runs only for indexes 0 to 2, and it runs before the margin controls
      // are disabled.
      this.owner.updateMarginSpinners();
      this.owner.topMarginSpinner.setEnabled(false);
      this.owner.topMarginLabel.setEnabled(false);
      this.owner.leftMarginSpinner.setEnabled(false);
      this.owner.leftMarginLabel.setEnabled(false);
      this.owner.bottomMarginSpinner.setEnabled(false);
      this.owner.bottomMarginLabel.setEnabled(false);
      this.owner.rightMarginSpinner.setEnabled(false);
      this.owner.rightMarginLabel.setEnabled(false);
    }
    else
    {
      this.owner.topMarginSpinner.setEnabled(true);
      this.owner.topMarginLabel.setEnabled(true);
      this.owner.leftMarginSpinner.setEnabled(true);
      this.owner.leftMarginLabel.setEnabled(true);
      this.owner.bottomMarginSpinner.setEnabled(true);
      this.owner.bottomMarginLabel.setEnabled(true);
      this.owner.rightMarginSpinner.setEnabled(true);
      this.owner.rightMarginLabel.setEnabled(true);
    }
    this.owner.refreshCountAndPreview();
  }
}
