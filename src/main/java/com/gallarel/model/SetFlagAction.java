/*
 * Sets the project-wide cancel flag when its action fires; the dialog passed to the constructor is
 * not kept.
 */
package com.gallarel.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetFlagAction implements ActionListener {
    SetFlagAction(CompileProgressDialog compileprogressdialog) {
    }

    public final void actionPerformed(ActionEvent event) {
        // The flag is static on ProjectFileManager, so it is seen by every compile that reads it.
        ProjectFileManager.cancelled = true;
    }
}
