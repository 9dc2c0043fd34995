/*
 * When Enter is released, runs the dialog's space change listener with the vertical space spinner
 * as the event source, as a change to that spinner would.
 */
package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.event.ChangeEvent;

final class ThirdFieldEnterListener extends KeyAdapter {
    private PrintWizardDialog dialog;

    ThirdFieldEnterListener(PrintWizardDialog dialog) {
        this.dialog = dialog;
    }

    public final void keyReleased(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            dialog.spaceChangeListener
                    .stateChanged(new ChangeEvent(dialog.verticalSpaceSpinner));
        }
    }
}
