/*
 * Tracks whether a mouse press or drag lands on the search field's border area, and clears the
 * search when the left button is released there.
 */
package com.gallarel.util;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

final class HoverMouseListener extends MouseInputAdapter {
    private SearchField owner;

    HoverMouseListener(SearchField owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseDragged(MouseEvent e) {
        updateHover(e);
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        updateHover(e);
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        clearHover();
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        updateHover(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        // A release does not recompute the hover, so it acts on the clearing flag as the last
        // press or drag left it.
        if (owner.clearing) {
            owner.clearSearch();
        }
        clearHover();
    }

    private void updateHover(MouseEvent e) {
        boolean clear;
        SearchField searchField = owner;

        Rectangle buttonRect;

        // A point counts only if it lies inside the field but outside the area within its insets;
        // a left-button press there sets clearing, and any other button resets it.
        clear = (owner.contains(e.getPoint()) &&
                ! (buttonRect = SwingUtilities.calculateInnerArea(owner, null)).
                        contains(e.getPoint())
        );
        searchField.clearing = clear && SwingUtilities.isLeftMouseButton(e);

        owner.repaint();
    }

    private void clearHover() {
        owner.clearing = false;
        owner.repaint();
    }
}
