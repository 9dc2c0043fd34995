package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the forward button.
 */
final class ForwardActionListener implements ActionListener {

    /**
     * The main preview panel.
     */
    private JournalPreviewDialog book;

    /**
     * Constructs a <code>ForwardActionListener</code>.
     * 
     * @param book the main preview panel
     */
    ForwardActionListener(JournalPreviewDialog book) {
        this.book = book;
    }

    /**
     * Moves the preview forward.
     * @param ev the ActionEvent
     */
    public final void actionPerformed(ActionEvent ev) {
        // The dialog owns the forward logic. The event is not passed on.
        book.startAnimation();
    }

}
