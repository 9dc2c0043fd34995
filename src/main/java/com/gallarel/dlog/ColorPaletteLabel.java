/*
 * Paints the label and outlines, in white, the 10-pixel palette cell whose RGB value matches the
 * current font color. Both the palette grid (rows of RGB ints) and the font color come from the
 * shared PreferencesDialog.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JLabel;

final class ColorPaletteLabel extends JLabel {

    private PreferencesDialog model;
    
    /**
     * Constructs a new label
     */
    ColorPaletteLabel(PreferencesDialog document) {
        super();
        model = document;
    }


    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Point pt = new Point(-1,-1);
        // Alpha bits are masked off so the value compares with 24-bit palette entries, e.g.
        // 0xFFFF0000 becomes 0xFF0000.
        int currentRGB = 0xFFFFFF & model.fontColor.getRGB();
        for(int i = 0;i < model.paletteColors.length;i++) {
            for(int j = 0;j < model.paletteColors[i].length;j++) {
                if(model.paletteColors[i][j] == currentRGB) {
                    pt.setLocation(j,i);
                    // Leaves only the inner loop, so a match in a later row overwrites this point.
                    break;
                }
            }
        }
        // x stays -1 when no entry matches, so nothing is outlined.
        if(pt.x >= 0) {
            Color oldColor = g.getColor();
            g.setColor(Color.white);
            // Cell at column j, row i maps to pixels (j*10, i*10), e.g. j=3, i=2 gives (30, 20).
            g.drawRect(pt.x * 10, pt.y * 10, 10, 10);
            g.setColor(oldColor);
        }
    }
}
