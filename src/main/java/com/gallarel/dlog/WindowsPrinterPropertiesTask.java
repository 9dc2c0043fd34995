/*
 * Background task that opens the Windows printer properties window for the printer chosen in the
 * dialog and waits for it to close. The process is kept on the dialog, so a later run destroys an
 * earlier window that is still open. The reference is cleared only after a normal wait.
 */
package com.gallarel.dlog;

import java.awt.Component;
import java.io.IOException;

import com.gallarel.util.BackgroundTask;
import com.gallarel.util.ErrorReporter;

final class WindowsPrinterPropertiesTask extends BackgroundTask {
    private PrintWizardDialog dialog;

    WindowsPrinterPropertiesTask(PrintWizardDialog dialog,
            Component parentComponent) {
        super(parentComponent);
        this.dialog = dialog;
    }

    protected final void doWork() {
        if (dialog.propertiesProcess != null) {
            dialog.propertiesProcess.destroy();
        }
        String name = (String)dialog.printerCombo.getSelectedItem();
        // An IOException from starting the process is shown to the user, while an interrupted wait
        // is only logged and leaves the process reference in place.
        try {
            dialog.propertiesProcess = Runtime.getRuntime()
                    .exec("rundll32 printui.dll,PrintUIEntry /e /n\"" + name
                            + "\"");
            try {
                dialog.propertiesProcess.waitFor();
                dialog.propertiesProcess = null;
            } catch (InterruptedException interruptedexception) {
                ErrorReporter.logStackTrace(interruptedexception);
            }
        } catch (IOException ioexception) {
            ErrorReporter.showException(ioexception);
        }
    }

    protected final void onDone() {
    }
}
