/*
 * When its button is pressed, calls saveShadowSettings(false) on the preferences dialog, then
 * unchecks the image, embellishment, shape, text and stamp check boxes there.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyShadowDefaultsAction implements ActionListener {
  
  private PreferencesDialog owner;

  ApplyShadowDefaultsAction(PreferencesDialog preferencesDialog) {
    owner = preferencesDialog;
  }

  public final void actionPerformed(ActionEvent e) {
    owner.saveShadowSettings(false);
    owner.imageObsCheck.setSelected(false);
    owner.embellishObsCheck.setSelected(false);
    owner.shapeObsCheck.setSelected(false);
    owner.textObsCheck.setSelected(false);
    owner.stampObsCheck.setSelected(false);
  }

}
