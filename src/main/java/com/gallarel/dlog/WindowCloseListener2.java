/*
 * Routes a window-closing request on the spell check dialog to SpellCheckDialog.cancel instead of
 * handling the close here.
 */
package com.gallarel.dlog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener2 extends WindowAdapter {
    private SpellCheckDialog window;

    WindowCloseListener2(SpellCheckDialog _window) {
        this.window = _window;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        window.cancel();
    }
}
