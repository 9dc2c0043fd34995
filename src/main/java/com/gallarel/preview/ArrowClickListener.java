package com.gallarel.preview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener for navigation clicks in the preview window. It navigates the page
 * provider.
 */
final class ArrowClickListener extends MouseAdapter {

    /**
     * The main preview panel.
     */
    private PreviewPanel panel;

    /**
     * Constructs an <code>ArrowClickListener</code>
     * 
     * @param panel the main preview panel
     */
    ArrowClickListener(PreviewPanel panel) {
        this.panel = panel;
    }

    /**
     * See MouseAdapter.mouseClicked.
     * @param ev the MouseEvent
     */
    @Override
    public final void mouseClicked(MouseEvent ev) {
        // Forward moves only while the index is below the last slot, pageCount - 1. Back moves
        // only until -1, the front position.
        if (ev.getSource() == panel.rightArrow && panel.pageProvider.currentIndex() < panel.pageCount - 1) {
            panel.pageProvider.nextPage();
        }
        else
            if (ev.getSource() == panel.leftArrow && panel.pageProvider.currentIndex() >= 0) {
                panel.pageProvider.previousPage();
            }
            else
                if (ev.getSource() == panel.endArrow) {
                    // The jumps call selectIndex and then repaint explicitly, unlike nextPage and
                    // previousPage.
                    panel.pageProvider.selectIndex(panel.pageCount - 1);
                    panel.pageProvider.repaint();
                }
                else
                    if (ev.getSource() == panel.startArrow) {
                        // -1 is the front position, the same index the panel selects when it is
                        // built.
                        panel.pageProvider.selectIndex(-1);
                        panel.pageProvider.repaint();
                    }
    }

}
