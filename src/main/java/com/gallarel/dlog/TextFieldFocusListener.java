package com.gallarel.dlog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// Defers handling of focus gained by a text field to the event queue.
final class TextFieldFocusListener extends FocusAdapter {
	
	/**
	 * The dialog argument is not kept.
	 */
	TextFieldFocusListener(ChangeSizeDialog2 dialog) {
		super();
	}
	
	@Override
    public final void focusGained(FocusEvent e) {
        if (e.getComponent() instanceof JTextField) {
            // The work is queued so it runs after this focus event is handled; other components
            // are ignored.
            SwingUtilities.invokeLater(new SelectAllTextRunnable(this, e));
        }
    }
}
