/*
 * Sets the compile dialog's progress bar to a value captured at construction, as a Runnable the
 * caller can queue.
 */
package com.gallarel.model;

final class SetProgressTask implements Runnable {
    private int value;
    private CompileProgressDialog dialog;

    SetProgressTask(CompileProgressDialog compileprogressdialog,
                    int progress) {
        dialog = compileprogressdialog;
        // The value is fixed here, so later progress changes need a new task.
        value = progress;
    }

    public final void run() {
        dialog.progressBar.setValue(value);
    }
}
