/*
 * Runnable that selects all text in the formatted field that raised the focus event; the event
 * source must be a JFormattedTextField.
 */
package com.gallarel.framework.panels;

import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;

final class FieldSelectAllTask implements Runnable {
    /**
     * Creates a new instance of FieldSelectAllTask
     */
    FieldSelectAllTask(BackgroundPanel panel, FocusEvent evt) {
        event = evt;
    }

    public final void run() {
        JFormattedTextField f = (JFormattedTextField)event.getSource();
        f.selectAll();
    }

    private FocusEvent event;
}
