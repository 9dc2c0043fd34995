/*
 * Turns the selection state of whatever item source it listens to into enabling or disabling the
 * burner page's drive, speed, refresh and verify controls.
 */
package com.gallarel.dlog.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ControlStateListener implements ItemListener {
  private BurnOutputOptionsPanel page;
  
  ControlStateListener(BurnOutputOptionsPanel thing) {
    page = thing;
  }

  public final void itemStateChanged(ItemEvent event) {
    // Nothing happens while the page's drive combo is still null, so events fired before the
    // controls are built are ignored.
    if (page.deviceCombo != null) {
      if (event.getStateChange() == ItemEvent.SELECTED) {
        page.deviceCombo.setEnabled(true);
        page.speedCombo.setEnabled(true);
        page.refreshButton.setEnabled(true);
        page.verifyCheckBox.setEnabled(true);
      } else if (event.getStateChange() == ItemEvent.DESELECTED) {
        page.deviceCombo.setEnabled(false);
        page.speedCombo.setEnabled(false);
        page.refreshButton.setEnabled(false);
        page.verifyCheckBox.setEnabled(false);
      }
    }
  }
}
