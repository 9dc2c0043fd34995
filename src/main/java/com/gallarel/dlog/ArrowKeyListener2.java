package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A key listener that translates arrow keys into movement of the panel's
 * drag rectangle.
 */
final class ArrowKeyListener2 extends KeyAdapter {
    /** The panel whose drag rectangle is moved. */
    private ShadowOffsetPanel panel;

    ArrowKeyListener2(final ShadowOffsetPanel panel, final PreferencesDialog preferencesDialog) {
        this.panel = panel;
    }

    /**
     * Each arrow press moves the rectangle one pixel. Any key, arrow or not, still clamps and
     * repaints.
     */
    public final void keyPressed(final KeyEvent e) {
        switch(e.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                panel.dragRect.x--;
            break;

            case KeyEvent.VK_RIGHT:
                panel.dragRect.x++;
            break;

            case KeyEvent.VK_UP:
                panel.dragRect.y--;
            break;

            case KeyEvent.VK_DOWN:
                panel.dragRect.y++;
            break;
            default:
                break;
        }
        panel.clampDragRect();
        panel.repaint();
    }
}
