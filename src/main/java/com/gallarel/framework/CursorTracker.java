/*
 * On each mouse move, writes the pointer position into the owner frame's status label, but only
 * while X is at most PageSizing.scaledDpi and Y at most 600.
 */
package com.gallarel.framework;

import com.gallarel.util.PageSizing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public final class CursorTracker extends MouseMotionAdapter {

    private MainFrame owner;

    public CursorTracker(MainFrame owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
        if (e.getX() <= PageSizing.scaledDpi && e.getY() <= 600) {
            owner.statusLabel.setText("X:" + e.getX() + ", Y:" + e.getY());
        }
    }
}
