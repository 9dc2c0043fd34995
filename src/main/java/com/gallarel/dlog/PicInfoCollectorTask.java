/*
 * Runs the PICInfoCollector helper from the tools folder with the printer name as its only
 * argument and blocks until it exits. Any failure is logged at debug level and otherwise ignored.
 */
package com.gallarel.dlog;

import java.io.File;

import com.gallarel.util.Task;
import com.gallarel.util.UiUtils;

final class PicInfoCollectorTask implements Task {
    private String printerName;

    PicInfoCollectorTask(PrintWizardDialog dialog, String printerName) {
        this.printerName = printerName;

    }

    public final void perform() {
        try {
            PrintWizardDialog.log.debug("Launching open PicInfoCollector.");
            String absolutePath = new File(UiUtils.getToolsDir(),
                    "Java/PicInfoCollector.app/Contents/MacOS/PICInfoCollector")
                    .getAbsolutePath();
            // Passing an array keeps a printer name that contains spaces as a single argument.
            Process process = Runtime.getRuntime().exec(
                    new String[] {absolutePath, printerName});
            process.waitFor();
            PrintWizardDialog.log.debug("PicInfoCollector is done.");
        } catch (Exception exception) {
            PrintWizardDialog.log.debug("Exception while verifying Mac printers.",
                    exception);
            return;
        }
    }
}
