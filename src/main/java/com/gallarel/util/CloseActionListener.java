package com.gallarel.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * Handle the close button event
 */
final class CloseActionListener implements ActionListener {

    private IntroDialog dialog;

    CloseActionListener(IntroDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.stopMovie();
    }
}
