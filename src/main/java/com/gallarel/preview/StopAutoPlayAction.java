package com.gallarel.preview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to stop autoplay mode in the preview.
 */
final class StopAutoPlayAction extends AbstractAction {

    /**
     * The page controller for the preview.
     */
    private AlbumView controller;

    /**
     * Constructs a <code>StopAutoPlayAction</code>.
     * 
     * @param controller the page source of the preview
     */
    StopAutoPlayAction(AlbumView controller) {
        this.controller = controller;
    }

    /**
     * See <code>AbstractAction.actionPerformed()</code>.
     * 
     * @param ev the ActionEvent
     */
    public final void actionPerformed(ActionEvent ev) {
        // The flag is cleared before stopAutoPlay runs, so the controller already sees autoplay as
        // off while stopping.
        controller.autoPlaying = false;
        controller.stopAutoPlay();
    }

}
