/*
 * Opens the gauge's disk-type popup menu when its popup button is pressed.
 */
package com.gallarel.framework;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DiskButtonMouseListener extends MouseAdapter {

    private DiskSizeGauge owner;

    // ==================================================

    DiskButtonMouseListener(DiskSizeGauge owner) {
        super();
        this.owner = owner;
    }

    // ==================================================

    @Override
    public final void mousePressed(MouseEvent e) {
      
        // The menu appears under the button's left edge and overlaps the button's bottom by one
        // pixel.
        owner.typeMenu.show(owner, owner.popupButton.getX(), owner.popupButton.getY() + owner.popupButton.getHeight() - 1);
    }
}
