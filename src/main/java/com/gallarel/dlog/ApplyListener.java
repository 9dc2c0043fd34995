package com.gallarel.dlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
* Applies the image editor dialog's changes when an action is performed.
*/
final class ApplyListener implements ActionListener
{
    /**
     * keep track of the dialog used to edit pictures.
     */
    private ImageEditorDialog dialog;
    
    /**
     * construct the listener for the ImageEditor Dialog.
     */
    ApplyListener(ImageEditorDialog dlg)
    {
        dialog = dlg;
    }

    /**
     * apply the dialog's changes.
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Any action event applies the changes; the event's source and command are not inspected.
        dialog.applyChanges();
    }
}
