/*
 * Calls refreshFromWizardData on the given spine options page when run.
 */
package com.gallarel.dlog.wizard;

final class RefreshRunnable implements Runnable {
    private SpineOptionsPage panel;

    RefreshRunnable(SpineOptionsPage panel) {
        this.panel = panel;
    }

    public final void run() {
        this.panel.refreshFromWizardData();
    }
}
