/*
 * Adds the host chooser's current paint to its favorite swatches, showing a wait cursor meanwhile.
 * Solid mode stores the selection model's color and gradient mode stores the host's paint field.
 * Any other mode adds nothing, but the cursor is still reset to the default.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddFavoriteColorListener implements ActionListener {
  private ColorChooserDialog dialog;
  
  AddFavoriteColorListener(ColorChooserDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) {
    dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    if (dialog.host.mode.contentEquals(PaintChooserDialog.SOLID_MODE)) {
      Color color = dialog.host.getSelectionModel().getSelectedColor();
      dialog.host.swatchPanel.addFavorite(color);
    } else if (dialog.host.mode.contentEquals(PaintChooserDialog.GRADIENT_MODE)) {
      Paint p = dialog.host.paint;
      dialog.host.swatchPanel.addFavorite(p);
    }
    dialog.setCursor(Cursor.getDefaultCursor());
  }
}
