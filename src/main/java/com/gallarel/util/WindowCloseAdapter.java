package com.gallarel.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter extends WindowAdapter {
    private MoviePlayerDialog owner;

    WindowCloseAdapter(MoviePlayerDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // finished is held true only while closeMovie runs, then reset afterwards.
        owner.finished = true;
        MoviePlayerDialog.closeMovie(owner);
        owner.finished = false;
    }
}
