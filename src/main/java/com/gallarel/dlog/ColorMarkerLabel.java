package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JLabel;

// This label marks the selected text color with a white box
// around it.  If the color is not in the grid, nothing is drawn.
final class ColorMarkerLabel extends JLabel {
	private FontStyleDialog owner;
	
	ColorMarkerLabel(FontStyleDialog dialog) {
		super();

		this.owner = dialog;
	}
	
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		Point coord = new Point(-1, -1);
		// The alpha byte is masked off, so only RGB is compared with the grid entries.
		int colorValue = 0xFFFFFF & this.owner.textColor.getRGB();
		for (int i = 0; i < this.owner.colorPalette.length; i++) {
			for (int j = 0; j < this.owner.colorPalette[i].length; j++) {
				if (this.owner.colorPalette[i][j] == colorValue) {
					coord.setLocation(j, i);
					// The break leaves only the inner loop; a later row with the same color
					// replaces the match.
					break;
				}
			}
		}
		// Restore the original color after drawing the marker.
		if (coord.x >= 0) {
			Color origColor = g.getColor();
			g.setColor(Color.white);
			// Cells are 10 pixels square and shifted 2 pixels right: column 3, row 1 draws at (32,
			// 10).
			g.drawRect((coord.x * 10)+2, (coord.y*10), 10, 10);
			g.setColor(origColor);
		}
	}
}
