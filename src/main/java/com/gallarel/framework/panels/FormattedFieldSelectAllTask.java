package com.gallarel.framework.panels;

import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;

/**
 *  Selects all text of the formatted field that received the focus event.
 */
final class FormattedFieldSelectAllTask implements Runnable {
    
    private FocusEvent event;

    /**
     * Only the event is kept; the listener argument is not stored. Queue this with invokeLater.
     * The event source must be a JFormattedTextField, or the cast fails.
     */
    FormattedFieldSelectAllTask(ShapeEditPanel shapeEditPanel, FocusEvent event) {
        this.event = event;
    }

    @Override
    public final void run() {
        ((JFormattedTextField) event.getSource()).selectAll();
    }
    
}
