/*
 * Forwards key events on the rich text pane: presses may replace a full selection, and releases
 * resync the styles.
 */
package com.gallarel.model;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyHandler extends KeyAdapter {
    private RichTextPane view;

    KeyHandler(RichTextPane view) {
        this.view = view;
    }

    @Override
    public final void keyReleased(KeyEvent event) {
        view.syncStylesOnKey(event);
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        view.replaceFullSelectionOnKey(event);
    }
}
