/*
 * Hides the compile progress dialog when run, as a Runnable the caller can queue for later
 * execution.
 */
package com.gallarel.model;

final class HideDialogTask implements Runnable {
    private CompileProgressDialog dialog;

    HideDialogTask(CompileProgressDialog compileprogressdialog) {
        dialog = compileprogressdialog;
    }

    public final void run() {
        dialog.setVisible(false);
    }
}
