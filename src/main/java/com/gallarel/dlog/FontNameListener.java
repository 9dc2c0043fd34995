/*
 * Applies the chosen font family to the sample text, keeping its style and size. It then checks
 * whether that family has distinct bold and italic faces.
 */
package com.gallarel.dlog;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FontNameListener implements ActionListener {
  private PreferencesDialog dialog;
  
  FontNameListener(PreferencesDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) {
    String name = (String)dialog.fontCombo.getSelectedItem();
    Font f = dialog.sampleText.getFont();
    dialog.sampleText.setFont(new Font(name, f.getStyle(), f.getSize()));
    
    Font normal = dialog.sampleText.getFont().deriveFont(Font.PLAIN);
    Font bold = normal.deriveFont(Font.BOLD);
    // If deriving bold gives the same face name as plain, the family is treated as having no bold
    // face, so the box is cleared and disabled.
    if (normal.getFontName().equals(bold.getFontName())) {
      dialog.boldCheck.setSelected(false);
      dialog.boldCheck.setEnabled(false);
    } else {
      dialog.boldCheck.setEnabled(true);
    }
    
    Font italic = normal.deriveFont(Font.ITALIC);
    // The same face-name test decides whether italic is offered.
    if (normal.getFontName().equals(italic.getFontName())) {
      dialog.italicCheck.setSelected(false);
      dialog.italicCheck.setEnabled(false);
    } else {
      dialog.italicCheck.setEnabled(true);
    }
  }
}
