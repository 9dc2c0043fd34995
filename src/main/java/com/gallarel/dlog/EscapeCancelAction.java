/*
 * Cancels the spell check dialog: it sets the cancelled flag first and then hides and disposes the
 * window, so code reading the flag afterwards sees the cancel.
 */
package com.gallarel.dlog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EscapeCancelAction extends AbstractAction {
    private SpellCheckDialog window;

    EscapeCancelAction(SpellCheckDialog _window) {
        this.window = _window;
    }

    public final void actionPerformed(ActionEvent e) {
        window.cancelled = true;
        window.setVisible(false);
        window.dispose();
    }
}
