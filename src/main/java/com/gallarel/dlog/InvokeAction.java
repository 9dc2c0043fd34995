package com.gallarel.dlog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An AbstractAction with no name or icon; each invocation refreshes the print wizard's count and
 * preview.
 */
final class InvokeAction extends AbstractAction {

    // Dialog to refresh
    private PrintWizardDialog target;

    // Construct action for refreshing assigned dialog
    InvokeAction(PrintWizardDialog target) {
        super();
        this.target = target;
    }

    // Invoke refresh routine in dialog
    public final void actionPerformed(ActionEvent e) {
        target.refreshCountAndPreview();
    }
}
