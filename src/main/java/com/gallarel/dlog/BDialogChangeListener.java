/*
 * Forwards each change event, unchanged, to the shadow properties dialog's blur handler. The
 * listener keeps no state of its own.
 */
package com.gallarel.dlog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class BDialogChangeListener implements ChangeListener {
  private ShadowPropertiesDialog dialog;


BDialogChangeListener(ShadowPropertiesDialog dialog) {
  this.dialog = dialog;
}

public final void stateChanged(ChangeEvent e) {
  this.dialog.onBlurChanged(e);
}
}
