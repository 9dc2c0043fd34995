/*
 * Parses the selected size entry as an integer and applies it to the sample text font, keeping the
 * family and style.
 */
package com.gallarel.dlog;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FontSizeListener implements ActionListener {
  private PreferencesDialog dialog;
  
  FontSizeListener(PreferencesDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent ev) {
    // A non-numeric entry makes Integer.valueOf throw NumberFormatException.
    int newSize = Integer.valueOf((String)dialog.sizeCombo.getSelectedItem());
    Font f = dialog.sampleText.getFont();
    dialog.sampleText.setFont(new Font(f.getName(), f.getStyle(), newSize));
  }
}
