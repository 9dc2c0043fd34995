package com.gallarel.dlog;

import com.gallarel.model.FileEncryptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
* Rotates the editor image left and records the rotation in the dialog's history.
*/
final class RotateLeftListener implements ActionListener
{
    /**
     * the modal dialog window
     */
    private ImageEditorDialog dialog;
    /**
     * construct the listener for the Image Editor Dialog.
     */
    RotateLeftListener(ImageEditorDialog parent)
    {
        dialog = parent;
    }
    
    public final void actionPerformed(ActionEvent e)
    {
        // Code 20 rotates left. The history entry carries the same 20, so change both together.
        dialog.canvas.rotate(20);
        dialog.history.push(new FileEncryptor(20, 0));
    }
}
