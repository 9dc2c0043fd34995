package com.gallarel.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/*
 * Handle the close operation event
 */
final class CloseAction extends AbstractAction {

    private IntroDialog dialog;

    CloseAction(IntroDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.stopMovie();
    }
}
