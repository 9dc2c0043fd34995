/*
 * Restores the preferences dialog's shadow defaults: the blur and opacity sliders, a black color,
 * a 3,4 offset and the preview handle at 60,60. It then calls saveShadowSettings(true), stores
 * text offsets of 1 and 2, and unchecks the five object-type boxes.
 */
package com.gallarel.dlog;

import com.gallarel.util.AppPreferences;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetDefaultsAction implements ActionListener {
  
  private PreferencesDialog owner;

  ResetDefaultsAction(PreferencesDialog preferencesDialog) {
    owner = preferencesDialog;
  }

  public final void actionPerformed(ActionEvent e) {
    // Fractions become slider percentages and are truncated, so a default of 0.355 gives 35.
    owner.blurSlider.setValue((int) (owner.defaultBlur * 100f));
    owner.opacitySlider.setValue((int) (owner.defaultOpacity * 100f));
    owner.pickedColor = owner.shadowColor = Color.BLACK;
    owner.shadowOffset.x = 3;
    owner.shadowOffset.y = 4;
    // A copy, so later edits to shadowOffset do not change the model's point.
    owner.shadowModel.setOffset(new Point(owner.shadowOffset));
    owner.shadowPreview.dragRect.x = 60;
    owner.shadowPreview.dragRect.y = 60;
    owner.shadowColorButton.setBackground(owner.pickedColor);
    owner.shadowModel.setColor2(owner.pickedColor);
    owner.shadowPreview.repaint();
    owner.saveShadowSettings(true);
    AppPreferences.save().setValue("textoffsetx", "1"); //$NON-NLS-1$ //$NON-NLS-2$
    AppPreferences.save().setValue("textoffsety", "2"); //$NON-NLS-1$ //$NON-NLS-2$
    owner.imageObsCheck.setSelected(false);
    owner.embellishObsCheck.setSelected(false);
    owner.shapeObsCheck.setSelected(false);
    owner.textObsCheck.setSelected(false);
    owner.stampObsCheck.setSelected(false);
  }

}
