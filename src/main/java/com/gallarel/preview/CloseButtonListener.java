package com.gallarel.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the close button.
 */
final class CloseButtonListener implements ActionListener {

    /**
     * The main preview panel.
     */
    private PreviewPanel panel;

    /**
     * Constructs a <code>CloseButtonListener</code>
     * 
     * @param panel the main preview panel
     */
    CloseButtonListener(PreviewPanel panel) {
        this.panel = panel;
    }

    /**
     * Starts the close animation of the panel.
     * @param ev the ActionEvent
     */
    public final void actionPerformed(ActionEvent ev) {
        // This only starts the animation. The panel leaves its overlay when the close animation
        // ends.
        panel.startCloseAnimation();
    }

}
