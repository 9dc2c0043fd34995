/*
 * Routes a window-closing event on the dialog to the controller's cancel(), so closing from the
 * title bar acts like pressing Cancel.
 */
package com.gallarel.dlog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseDialogAdapter extends WindowAdapter {
    private ImageEditorDialog controller;

    /**
     * WindowClose Adapter: window close from upper corner
     */
    CloseDialogAdapter(ImageEditorDialog dlog) {
        controller = dlog;
    }

    @Override
    public final void windowClosing(WindowEvent windowevent) {
        controller.cancel();
    }
}
