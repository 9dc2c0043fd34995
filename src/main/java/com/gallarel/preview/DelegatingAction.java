package com.gallarel.preview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An <code>Action</code> that delegates <code>actionPerformed()</code> to the
 * page controller.
 */
final class DelegatingAction extends AbstractAction {

    /**
     * The page controller delegated to.
     */
    private AlbumView controller;

    /**
     * Constructs a <code>DelegatingAction</code>.
     * 
     * @param controller the page controller delegated to
     */
    DelegatingAction(AlbumView controller) {
        this.controller = controller;
    }

    /**
     * See <code>AbstractAction.actionPerformed()</code>.
     * 
     * @param ev the ActionEvent
     */
    public final void actionPerformed(ActionEvent ev) {
        // The event is discarded and the controller acts on its own state, so one action can be
        // bound to any key or button.
        this.controller.perform();
    }

}
