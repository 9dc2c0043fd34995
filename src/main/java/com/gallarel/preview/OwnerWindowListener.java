/*
 * Ties a preview dialog to its window's events: a close request releases the dialog, and opening
 * the window reaches the story view's parent host.
 */
package com.gallarel.preview;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener for the owner window.
 */
final class OwnerWindowListener extends WindowAdapter {

    PreviewDialog owner;

    OwnerWindowListener(PreviewDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // Runs when the user asks to close the window, before the window is disposed.
        this.owner.release();
    }

    @Override
    public final void windowOpened(WindowEvent e) {
        owner.getStoryView().parentHost.getFrame2();
    }

}
