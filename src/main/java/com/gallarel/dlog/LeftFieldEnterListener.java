/*
 * When Enter is released, runs the dialog's width change listener with the width spinner as the
 * event source, just as a change to that spinner would.
 */
package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.ChangeEvent;

final class LeftFieldEnterListener extends KeyAdapter {
    private PrintWizardDialog dialog;

    LeftFieldEnterListener(PrintWizardDialog dialog) {
        this.dialog = dialog;
    }

    public final void keyReleased(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            dialog.widthChangeListener.stateChanged(new ChangeEvent(
                    dialog.widthSpinner));
        }
    }
}
