package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
* Resets the image editor dialog when an action is performed.
*/
final class ResetListener implements ActionListener
{
    /**
     * the modal dialog window.
     */
    private ImageEditorDialog dialog;
    /**
     * 
     * construct the listener.
     */
    ResetListener(ImageEditorDialog dlg)
    {
        dialog = dlg;
    }
    /**
     * reset the dialog.
     */
    public final void actionPerformed(ActionEvent e) 
    {
        // Every action event resets the dialog, whatever its source or command.
        dialog.reset();
    }
}
