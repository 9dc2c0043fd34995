/*
 * Button that will not turn itself on for a CD/DVD project when the print dialog's printer wrapper
 * is initialized and reports a CD printer.
 */
package com.gallarel.dlog;

import javax.swing.JButton;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.Project;
import com.gallarel.util.ProductType;

final class CdDvdAwareButton extends JButton {
    private PrintWizardDialog dialog;

    CdDvdAwareButton(PrintWizardDialog dialog, String text) {
        super(text);
        this.dialog = dialog;
    }

    /**
     * Only a request to enable is checked, and disabling always goes straight through. The project
     * is read again on each call, so the result follows whichever project is open at that moment.
     */
    public final void setEnabled(boolean enabled) {
        if (enabled) {
            Project project = AppLauncher.mainWindow.getProjectManager().getProject();
            if (project.getProjectType() == ProductType.CDDVD
                    && dialog.picWrapper.isInitialized()
                    && dialog.picWrapper.isCdPrinter()) {
                super.setEnabled(false);
                return;
            }
        }
        super.setEnabled(enabled);
    }
}
