package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * convenience utility class that handles mouse-clicks on the color palette
 */
public final class PalettePressListener extends MouseAdapter {
    private StyleDialog owner;

    protected PalettePressListener(StyleDialog owner) {
        this.owner = owner; // who to call back
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        Point p = event.getPoint();
        int width = owner.colorPreview.getSize().width;
        // The palette is 12 columns by 4 rows of 10-pixel cells, 120 pixels wide and centred in
        // the label. A width of 200 gives pad 41, and a click at x 61 hits column 2.
        int pad = (width-120)/2+1;
        int columnhit = (p.x-pad)/10;
        int rowhit = (p.y-1)/10; // 1 pixel at top
        // p.x-pad is checked separately because integer division rounds toward zero, so clicks
        // just left of the palette would otherwise map to column 0.
        if (p.x-pad>=0 && columnhit<12 && rowhit>=0 && rowhit<4) {
            owner.textColor = new Color(owner.colorPalette[rowhit][columnhit]);
            owner.applyColor();
        }
    }
}
