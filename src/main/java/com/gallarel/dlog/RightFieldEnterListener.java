/*
 * When Enter is released, runs the same width change listener as the left field, but with the
 * height spinner as the event source.
 */
package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.ChangeEvent;

final class RightFieldEnterListener extends KeyAdapter {
    private PrintWizardDialog dialog;

    RightFieldEnterListener(PrintWizardDialog dialog) {
        this.dialog = dialog;
    }

    public final void keyReleased(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            dialog.widthChangeListener.stateChanged(new ChangeEvent(
                    dialog.heightSpinner));
        }
    }
}
