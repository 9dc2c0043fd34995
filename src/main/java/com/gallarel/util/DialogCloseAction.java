package com.gallarel.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * This class provides an Escape / default button handler to a Window
 */
public final class DialogCloseAction extends AbstractAction {
	
    private JDialog dialog;
    private String actionKey = "close";

    /**
     * Creates a new instance of DialogCloseAction
     * @param dialog The dialog on which the Escape button will be enabled
     */
    public DialogCloseAction(final JDialog dialog) {
        this.dialog = dialog;

        //get the root pane
        final JRootPane rootPane = dialog.getRootPane();
        ActionMap actionMap = rootPane.getActionMap();
        actionMap.put(actionKey, this);

        // Escape works while any component inside the dialog has focus.
        InputMap inputMap = dialog.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), actionKey);
    }

    /**
     * Creates a new instance of DialogCloseAction
     * @param dialog The dialog on which the Escape button will be enabled
     * @param defaultButton the default button to highlight
     */
    public DialogCloseAction(final JDialog dialog, final JButton defaultButton) {
        this(dialog);

        final JRootPane rootPane = dialog.getRootPane();
        rootPane.setDefaultButton(defaultButton);
        defaultButton.setDefaultCapable(true);
    }

    public final void actionPerformed(final ActionEvent actionEvent) {

    	// Removing the action leaves the Escape binding pointing at nothing, so a later key press
    	// does nothing.
    	dialog.getRootPane().getActionMap().remove(actionKey);
    	dialog.dispose();

        // The reference is cleared after disposal, so this action must not be invoked twice.
        dialog = null;
    }

}
