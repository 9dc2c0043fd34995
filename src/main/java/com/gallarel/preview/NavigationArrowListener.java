package com.gallarel.preview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener for navigation clicks in the preview dialog. It navigates the book
 * view.
 */
final class NavigationArrowListener extends MouseAdapter {

    /**
     * The print preview panel.
     */
    private JournalPreviewDialog book;

    /**
     * Constructs a <code>NavigationArrowListener</code>
     * 
     * @param book the print preview panel
     */
    NavigationArrowListener(JournalPreviewDialog book) {
        this.book = book;
    }

    /**
     * See MouseAdapter.mouseClicked.
     * @param ev the MouseEvent
     */
    @Override
    public final void mouseClicked(MouseEvent ev) {
        // These are the same bounds as the panel arrows: forward stops at pageCount - 1 and back
        // stops at -1. Clicks from other sources do nothing.
        if (ev.getSource() == book.downArrow && book.bookView.currentIndex() < book.pageCount - 1) {
            book.bookView.nextPage();
        }
        else
            if (ev.getSource() == book.upArrow && book.bookView.currentIndex() >= 0) {
                book.bookView.previousPage();
            }
    }

}
