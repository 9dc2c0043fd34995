/*
 * Sets the compile dialog's status label to a message captured at construction, as a Runnable the
 * caller can queue.
 */
package com.gallarel.model;

final class SetTextTask implements Runnable {
    private String text;
    private CompileProgressDialog target;

    SetTextTask(CompileProgressDialog compileprogressdialog,
                String message) {
        target = compileprogressdialog;
        // The text is fixed here, so each new message needs a new task.
        text = message;
    }

    public final void run() {
        target.statusLabel.setText(text);
    }
}
