/*
 * Maps a press on the preferences dialog's palette to a cell in a grid of 4 rows and 12 columns of
 * 10-pixel cells, centred horizontally; a hit sets the font colour, recolours the sample text and
 * repaints.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ColorPaletteMouseListener extends MouseAdapter
{
  private PreferencesDialog palette;

  private ColorPaletteMouseListener(PreferencesDialog palette, byte marker)
  {
    this.palette = palette;
  }

  public final void mousePressed(MouseEvent event)
  {
    Point pos = event.getPoint();
    int startingX = (palette.colorPalette.getSize().width - 120) / 2 + 1;
    // Example: palette width 200 gives startingX 41, so a press at x 65, y 23 selects column 2,
    // row 2.
    int col = (pos.x - startingX) / 10;
    int row = (pos.y - 1) / 10;
    if (pos.x - startingX >= 0 && col < 12 && row >= 0 && row < 4)
    {
      palette.fontColor = new Color(palette.paletteColors[row][col]);
      palette.sampleText.setForeground(palette.fontColor);
      palette.colorPalette.repaint();
    }
  }

  ColorPaletteMouseListener(PreferencesDialog palette)
  {
    this(palette, (byte) 0);
  }
}
