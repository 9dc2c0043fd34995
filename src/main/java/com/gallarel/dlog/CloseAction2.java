package com.gallarel.dlog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction2 extends AbstractAction {

    // Target dialog
    private RestoreXmlDialog dialog;

    // Construct action for closing dialog
    CloseAction2(RestoreXmlDialog dialogInstance) {
        super();
        this.dialog = dialogInstance;
    }

    // Run close routine
    public final void actionPerformed(ActionEvent e) {
        // Disposes without touching selectedFile or confirmed; whatever the table listener set
        // stays.
        dialog.dispose();
    }
}
