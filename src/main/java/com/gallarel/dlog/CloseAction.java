package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * cancels the image editor dialog when an action is performed.
 */
final class CloseAction implements ActionListener
{
    /**
     * parent of the action.
     */
    private ImageEditorDialog dialog;
    /**
     * create Close action for the dialog.
     */
    CloseAction(ImageEditorDialog parent)
    {
        dialog = parent;
    }
    
    /**
     * act by cancelling the dialog.
     */
    public final void actionPerformed(ActionEvent e) 
    {
        // Same effect as CancelAction, but usable where a plain ActionListener is needed.
        dialog.cancel();
    }
}
