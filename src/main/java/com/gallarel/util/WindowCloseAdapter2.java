package com.gallarel.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*
 * Handle the window closing event
 */
final class WindowCloseAdapter2 extends WindowAdapter {

    private IntroDialog dialog;

    WindowCloseAdapter2(IntroDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        dialog.stopMovie();
    }
    
    @Override
    public final void windowClosed(WindowEvent e) {
        dialog.stopMovie();
    }
}
