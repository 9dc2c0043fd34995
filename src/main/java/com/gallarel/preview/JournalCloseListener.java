package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the journal preview's Close button.
 */
final class JournalCloseListener implements ActionListener {

    /**
     * The main preview panel.
     */
    private JournalPreviewDialog book;

    /**
     * Constructs a <code>JournalCloseListener</code>.
     * 
     * @param book the main preview panel
     */
    JournalCloseListener(JournalPreviewDialog book) {
        this.book = book;
    }

    /**
     * Closes the preview.
     * @param ev the ActionEvent
     */
    public final void actionPerformed(ActionEvent ev) {
        // The dialog owns the close logic. The event is not passed on.
        book.startCloseAnimation();
    }

}
