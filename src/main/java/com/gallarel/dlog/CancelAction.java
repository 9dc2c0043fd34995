package com.gallarel.dlog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * action that cancels the image editor dialog.
 */
final class CancelAction extends AbstractAction
{
    private ImageEditorDialog dialog;

    /**
     * construct the listener.
     */
    CancelAction(ImageEditorDialog parent)
    {
        dialog = parent;
    }
     
    /**
     * act by cancelling the dialog.
     */
    public final void actionPerformed(ActionEvent e) 
    {
        // Any event cancels. As an AbstractAction it can also be bound to a key or shared by
        // several buttons.
        dialog.cancel();
    }
}
