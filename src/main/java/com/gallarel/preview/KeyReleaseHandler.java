package com.gallarel.preview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key release event handler.
 */
final class KeyReleaseHandler extends KeyAdapter {

    /**
     * The owner panel to which we send the events.
     */
    private StoryPanel owner;

    /**
     * Constructs a <code>KeyReleaseHandler</code>.
     * 
     * @param owner the panel to send the events to
     */
    KeyReleaseHandler(StoryPanel owner) {
        this.owner = owner;
    }

    /**
     * Dispatches the event.
     * @param ev the event
     */
    @Override
    public final void keyReleased(KeyEvent ev) {
        // Only releases are forwarded. This handler ignores presses and typed keys.
        this.owner.storyView.handleKey(ev);
    }

}
