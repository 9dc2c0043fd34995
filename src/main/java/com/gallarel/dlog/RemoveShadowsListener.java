package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class RemoveShadowsListener implements ActionListener {
  private ShadowPropertiesDialog dialog;


RemoveShadowsListener(ShadowPropertiesDialog dialog) {
  this.dialog = dialog;
}

public final void actionPerformed(ActionEvent e) {
  ShadowPropertiesDialog sDialog = this.dialog;
  // Hides the dialog first, then queues RemoveShadowsRunnable so it runs after the current event
  // has finished.
  sDialog.setVisible(false);
  SwingUtilities.invokeLater(new RemoveShadowsRunnable(sDialog));
}
}
