/*
 * Switches an AlbumSelector3D between hover and flat display. Entering clears flat, and leaving
 * sets it, restores the default cursor and resets both selected and hover indices to -1. Each
 * change marks layout stale and repaints.
 */
package com.gallarel.framework.ui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverMouseListener extends MouseAdapter
{
    private AlbumSelector3D panel;

    HoverMouseListener(AlbumSelector3D panel)
    {
        super();
        this.panel = panel;
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        panel.flat = false;
        panel.needsLayout = true;
        panel.repaint();
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        panel.flat = true;
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        panel.selectedIndex = -1;
        panel.hoverIndex = -1;
        panel.needsLayout = true;
        panel.repaint();
    }

}
