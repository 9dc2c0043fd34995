package com.gallarel.preview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to stop a running page turn in the preview.
 */
final class StopFlipAction extends AbstractAction {

    /**
     * The page controller for the preview.
     */
    private AlbumView controller;

    /**
     * Constructs a <code>StopFlipAction</code>.
     * 
     * @param controller the page source of the preview
     */
    StopFlipAction(AlbumView controller) {
        this.controller = controller;
    }

    /**
     * See <code>AbstractAction.actionPerformed()</code>.
     * 
     * @param ev the ActionEvent
     */
    public final void actionPerformed(ActionEvent ev) {
        // The flag is cleared before stopFlip runs, so the controller already sees the page turn as
        // over while stopping.
        controller.flipping = false;
        controller.stopFlip();
    }

}
